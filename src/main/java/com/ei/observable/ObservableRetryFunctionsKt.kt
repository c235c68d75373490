/*
 * Builds a transformer that raises error results as stream errors so a RetryFunction can
 * resubscribe upstream, then wraps the final failure back into an error result.
 */
package com.ei.observable

import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

fun retryWith(
    retryFunction: RetryFunction,
    doOnResponse: (value: ReactiveStreamResult, retriesCounter: Int) -> Unit
) = ObservableTransformer<ReactiveStreamResult, ReactiveStreamResult> { response ->
    response.flatMap { if (it is ReactiveStreamError) Observable.error<ReactiveStreamResult>(it.throwable) else Observable.just(it) }
        .retryWhen(retryFunction)
        .onErrorReturn { ReactiveStreamError(it) }
        .map {
            // Loading results pass through unreported, and every other result reaches doOnResponse
            // with the attempt counter at that moment.
            if (it !is ReactiveStreamLoading) {
                doOnResponse(it, retryFunction.currentAttemptsCounter)
            }
            it
        }
}
