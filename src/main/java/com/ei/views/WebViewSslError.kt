package com.ei.views

import android.net.http.SslError

/**
 * SSL error met by a web view.
 */
data class WebViewSslError(val error: SslError?)
