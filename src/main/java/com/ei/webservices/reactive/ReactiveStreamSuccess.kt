package com.ei.webservices.reactive

import okhttp3.Headers

/**
 * Simple entity that represents a success from a Webservice
 */
data class ReactiveStreamSuccess(val response: Any? = null,
                                 val headers: Headers? = null) : ReactiveStreamResult()
