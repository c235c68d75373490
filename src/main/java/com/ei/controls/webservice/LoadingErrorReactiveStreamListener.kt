/*
 * Dispatches each stream result to optional loading, error and empty-state handlers and to the
 * subclass's onSuccess. A completed result first hides every visible state, and then its type
 * chooses what to show. So an error replaces the loading view, and a success either shows the
 * empty state or reaches onSuccess, never both. The loading handler also keeps the stream's
 * disposable.
 */
package com.ei.controls.webservice

import com.ei.webservices.reactive.DisposableReactiveStreamListener
import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess
import io.reactivex.disposables.Disposable

/**
 * This class gives a structure to our reactive streams,
 * using loading, error and empty states handlers. Also, it
 * has a required success function.
 * */
@Suppress("MemberVisibilityCanBePrivate")
abstract class LoadingErrorReactiveStreamListener(
    val errorHandler: ErrorHandler? = null,
    val loadingHandler: LoadingHandler? = null,
    val emptyStateHandler: EmptyStateHandler? = null
) : DisposableReactiveStreamListener {

    /**
     * Loading counts as not completed, so nothing is hidden before showLoading.
     */
    private fun isCompleted(result: ReactiveStreamResult) = result is ReactiveStreamSuccess || result is ReactiveStreamError

    override fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult) {
        // Once the request has completed, every visible state is hidden.
        if (isCompleted(result)) {
            loadingHandler?.hideLoading(result)
            errorHandler?.hideError(result)
            emptyStateHandler?.hideEmptyState(result)
        }

        if (result is ReactiveStreamSuccess) {
            // With a null handler this is null rather than true, so the success goes to onSuccess;
            // if isEmpty returns true, only showEmptyState runs.
            if (emptyStateHandler?.isEmpty?.invoke(streamEntry, result) == true) {
                emptyStateHandler.showEmptyState(result)
            } else {
                onSuccess(streamEntry, result)
            }
        } else if (result is ReactiveStreamLoading) {
            loadingHandler?.showLoading(result)
        } else if (result is ReactiveStreamError) {
            errorHandler?.displayError(result)
        }
    }

    /**
     *  non-error and non-loading good responses
     * */
    abstract fun onSuccess(streamEntry: ReactiveStreamEntry, result: ReactiveStreamSuccess)

    override fun onDisposableCreated(disposable: Disposable?) {
        // Without a loading handler the disposable is not stored anywhere.
        loadingHandler?.loadingDisposable = disposable
    }
}
