package com.ei.webservices.reactive

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Interface that provides access to the Reactive Stream concept in Webservices
 * created under the base of [ReactiveStreamJsonWebService].
 * The main mechanism here is represent a Webservice call as [Observable] and transform the states or
 * the result of it in a notifiable value that represents one of the different states of the call:
 * [ReactiveStreamSuccess], [ReactiveStreamError] or [ReactiveStreamLoading].
 */
interface ReactiveStreamWebService {

    /**
     * Returns the actual [Observable] that represents the webservice call
     * What to do with the emissions of it are completely up to you.
     */
    fun createObservable(): Observable<ReactiveStreamResult>

    /**
     * This function is called when the webservice call fails with an exception
     * on the [Observable] created by [createObservable].
     * By default it emits the given error on the emitter.
     *
     * @param webservice the [ReactiveStreamWebService] that had triggered the error
     * @param emitter the emitter of the [Observable]
     * @param errorResult the [ReactiveStreamError] object
     */
    fun handleError(webservice: ReactiveStreamWebService,
                    emitter: ObservableEmitter<ReactiveStreamResult>,
                    errorResult: ReactiveStreamError) {
        // Only onNext is called, never onError or onComplete, so the stream stays open after an
        // error.
        emitter.onNext(errorResult)
    }
}
