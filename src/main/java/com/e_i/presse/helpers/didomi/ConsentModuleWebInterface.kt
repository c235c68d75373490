/*
 * Exposes two methods to JavaScript in a WebView and forwards each click on the consent page to
 * the listener, turning the id arrays into lists.
 */
package com.e_i.presse.helpers.didomi

import android.webkit.JavascriptInterface

class ConsentModuleWebInterface(private val listener: ConsentModuleListener) {
    companion object {
        val TAG = "ConsentModuleWebInterface"
    }

    /**
     * Annotated methods are callable from page script and run on a WebView background thread.
     */
    @JavascriptInterface
    fun authorizeAll() {
        listener.userHasClickedOnAuthorizeAll()
    }

    @JavascriptInterface
    fun authorizeExternalContent(purposeIds: Array<String>, vendorIds: Array<String>) {
        listener.userHasClickedOnAuthorizeExternalContent(purposeIds.asList(),vendorIds.asList())
    }

    interface ConsentModuleListener {
        fun userHasClickedOnAuthorizeAll()
        fun userHasClickedOnAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>)
    }
}
