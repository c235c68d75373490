package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamSuccess

/**
 * Same as [LoadingErrorReactiveStreamListener] except the success
 * is considered optimistic, so it really doesn't do anything.
 * */
open class OptimisticLoadingErrorReactiveStreamListener(
    errorHandler: ErrorHandler? = null,
    loadingHandler: LoadingHandler? = null
) : LoadingErrorReactiveStreamListener(errorHandler, loadingHandler) {

    /**
     * The listener still hides loading and shows errors; a success needs no further work.
     */
    override fun onSuccess(streamEntry: ReactiveStreamEntry, result: ReactiveStreamSuccess) {
        // do nothing
    }
}
