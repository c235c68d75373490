package com.ei.views

/**
 * Load error of a web view: the failing url, the error or HTTP status code and its description.
 */
data class WebViewError(val url: String?, val errorCode: Int?, val description: String?)
