/*
 * Forwards messages from the script to Logcat under one fixed tag, with one method per level from
 * verbose to fatal. Fatal goes through Log.wtf, which the platform reserves for conditions that
 * should never happen.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.util.Log
import android.webkit.JavascriptInterface

class Logger() : LoggerInterface {

    companion object {
        private const val TAG = "LoggerBridge"
    }

    @JavascriptInterface
    override fun verbose(value: String) {
        Log.v(TAG, value)
    }

    @JavascriptInterface
    fun warning(value: String) {
        Log.w(TAG, value)
    }

    @JavascriptInterface
    fun debug(value: String) {
        Log.d(TAG, value)
    }

    @JavascriptInterface
    fun error(value: String) {
        Log.e(TAG, value)
    }

    @JavascriptInterface
    fun fatal(value: String) {
        Log.wtf(TAG, value)
    }

}
