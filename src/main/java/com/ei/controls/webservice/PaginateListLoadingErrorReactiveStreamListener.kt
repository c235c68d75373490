package com.ei.controls.webservice

import androidx.recyclerview.widget.RecyclerView
import com.ei.adapters.EIRecyclerViewAdapter
import com.ei.adapters.items.RecyclerItem
import com.ei.controls.fragments.templates.listener.EIRecyclerListener
import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess

/**
 * Abstract class meant to listen if the user has reached
 * the end of the list (from bottom trigger) and perform
 * the logic for loading new items. It also takes the
 * logic of displaying loading and error states.
 * If the stream does not belong to a pagination request, it
 * delegates on a normal [LoadingErrorReactiveStreamListener].
 * */
@Suppress("MemberVisibilityCanBePrivate")
abstract class PaginateListLoadingErrorReactiveStreamListener(
    val recyclerView: RecyclerView,
    errorHandler: ErrorHandler,
    val paginationErrorHandler: ErrorHandler,
    loadingHandler: LoadingHandler,
    emptyStateHandler: EmptyStateHandler? = null
) : LoadingErrorReactiveStreamListener(errorHandler, loadingHandler, emptyStateHandler),
    EIRecyclerListener {

    /**
     *  This boolean is in charge of preventing multiple
     *  hits to the hasReachedEndOfList()
     */
    private var isPaginating = false

    /**
     *  Asks shouldPaginate() without a stream entry
     */
    override fun hasMoreItemsToDisplay(items: ArrayList<RecyclerItem>?) = shouldPaginate(null)

    /**
     *  User interface was hit from bottom event
     *
     *  Checks if all items have been loaded and decides if new ones
     *  should be fetched
     */
    override fun hasReachedEndOfList() {
        // The flag blocks a second fetch while one page is still loading, since the end of list
        // can be reached many times while scrolling.
        if (hasMoreItemsToDisplay(null) && !isPaginating) {
            isPaginating = true
            getNewItems()
        }
    }

    /**
     * This method delegates on the super if this reactive stream
     * does not correspond to a pagination/from bottom request.
     * Otherwise, it handles the on pagination success and on
     * pagination error cases.
     * */
    override fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult) {
        // Streams that are not a page request get the full loading, error and empty state
        // handling.
        if (!shouldPaginate(streamEntry)) { // Default behaviour
            super.onChanged(streamEntry, result)
        } else { // Is a request from bottom/paged
            // The flag clears on success or error, so a failed page can be retried by reaching the
            // end again.
            isPaginating = (result is ReactiveStreamLoading)
            when (result) {
                is ReactiveStreamSuccess -> onSuccess(streamEntry, result)
                is ReactiveStreamError -> if (!isPaginating) {
                    onPaginationError(result)
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * does what the function name implies, nothing more. Could be overridden.
     * */
    open fun onPaginationError(error: ReactiveStreamError) {
        // Throws if the adapter is missing or is not an EIRecyclerViewAdapter.
        val adapter = recyclerView.adapter as EIRecyclerViewAdapter
        adapter.setPaginationOnErrorMode("")
        // Page errors use their own handler, so a page failure does not replace the whole list
        // with an error state.
        paginationErrorHandler.displayError(error)
    }

    /**
     * Function to fetch the new items for the next page.
     */
    abstract fun getNewItems()

    /**
     * Returns "true" when the page should be fetched.
     */
    abstract fun shouldPaginate(streamEntry: ReactiveStreamEntry?): Boolean
}
