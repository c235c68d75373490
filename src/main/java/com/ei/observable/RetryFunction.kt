/*
 * Drives retryWhen: each upstream error is paired with an attempt number and delayed by the
 * subclass's calculateDelay, and the error is rethrown once every attempt is used up.
 */
package com.ei.observable

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

abstract class RetryFunction(
    private val nbOfAttempts: Int,
    private val timeUnit: TimeUnit = TimeUnit.SECONDS
) : Function<Observable<Throwable>, Observable<*>> {

    var currentAttemptsCounter = 1

    override fun apply(observable: Observable<Throwable>): Observable<*> {
        return observable
            .zipWith(Observable.range(1, nbOfAttempts + 1), { throwable, i ->
                if (i > nbOfAttempts) {
                    throw throwable
                } else {
                    currentAttemptsCounter = i
                    i
                }
            }).flatMap {
                Observable.timer(calculateDelay(it), timeUnit)
            }
    }

    abstract fun calculateDelay(attempt: Int): Long
}
