/*
 * Retries with delays doubling per attempt: attempt 1 waits 2 time units and attempt 3 waits 8.
 */
package com.ei.observable

import kotlin.math.pow

class ExponentialRetryFunction(nbOfAttempts: Int) : RetryFunction(nbOfAttempts) {
    override fun calculateDelay(attempt: Int) = 2.0.pow(attempt).toLong()
}
