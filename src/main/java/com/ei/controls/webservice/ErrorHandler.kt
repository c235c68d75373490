package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamResult

/**
 * An optional error display; when a listener has none, errors are silently dropped.
 */
abstract class ErrorHandler {

    /**
     *  this method is expected to display the error to the user. It needs error data (method, message, code)
     *  that's why it has a ReactiveStreamError as parameter.
     */
    abstract fun displayError(error: ReactiveStreamError)

    /**
     * this method is expected to hide the displayed error
     * */
    open fun hideError(result: ReactiveStreamResult) {}
}
