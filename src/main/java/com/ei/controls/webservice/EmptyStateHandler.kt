package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess

/**
 * used when isEmpty() is true. Using this
 * implies an isEmpty() inner function.
 * */
abstract class EmptyStateHandler(val isEmpty: (ReactiveStreamEntry, ReactiveStreamSuccess) -> Boolean) {

    /**
     *  This method is expected to display the empty state
     * */
    abstract fun showEmptyState(result: ReactiveStreamSuccess)

    /**
     * This method is expected to hide the visible empty state
     * */
    abstract fun hideEmptyState(result: ReactiveStreamResult)
}
