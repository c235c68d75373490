/*
 * Listener with a hook for the stream's Disposable; the default does nothing.
 */
package com.ei.webservices.reactive

import io.reactivex.disposables.Disposable

interface DisposableReactiveStreamListener : ReactiveStreamListener {

    fun onDisposableCreated(disposable: Disposable?) {

    }

}
