package com.ei.webservices.reactive

import com.ei.webservices.WebServiceResponse

/**
 * Error result with optional throwable and message; the code defaults to uninitialized, -1.
 */
data class ReactiveStreamError(val throwable: Throwable? = null,
                               val returnCode: Int = WebServiceResponse.UNINITIALIZED_CODE,
                               val returnMessage: String? = null
): ReactiveStreamResult()
