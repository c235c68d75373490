/*
 * Single callback given the entry of a stream and each ReactiveStreamResult it produces.
 */
package com.ei.webservices.reactive

/**
 * Receives every result (loading, success, error, hot stream state) of a reactive stream.
 */
interface ReactiveStreamListener {
    fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult)
}
