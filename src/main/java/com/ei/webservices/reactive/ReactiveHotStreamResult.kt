/*
 * Stream result carrying one HotStreamResult value, compared by value.
 */
package com.ei.webservices.reactive

data class ReactiveHotStreamResult(val result: HotStreamResult): ReactiveStreamResult()
