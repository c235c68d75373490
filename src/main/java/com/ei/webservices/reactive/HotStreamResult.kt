/*
 * Hot-stream signals: refresh, invalidated, or invalidation in progress.
 */
package com.ei.webservices.reactive

enum class HotStreamResult {
    REFRESH,
    INVALIDATED,
    INVALIDATION_LOADING
}
