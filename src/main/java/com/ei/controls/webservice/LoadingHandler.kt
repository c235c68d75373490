package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import io.reactivex.disposables.Disposable

/**
 * Also holds the disposable of the stream it shows loading for.
 */
abstract class LoadingHandler {
    var loadingDisposable: Disposable? = null

    /**
     *  This method is expected to display loading to the user
     * */
    abstract fun showLoading(loading: ReactiveStreamLoading)

    /**
     * This method is expected to hide the visible loading view
     * */
    abstract fun hideLoading(result: ReactiveStreamResult)
}
