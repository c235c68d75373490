package com.ei.webservices.reactive

/**
 * Result emitted while the request of a stream is running.
 */
class ReactiveStreamLoading : ReactiveStreamResult()
