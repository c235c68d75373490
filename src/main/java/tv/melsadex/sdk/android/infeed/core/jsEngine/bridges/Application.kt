/*
 * Answers a script's questions about the host app by reading bundle id, name, version and build
 * through DeviceAndContext on every call. Only the @JavascriptInterface methods can be reached
 * from the page once the object is registered.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.utils.DeviceAndContext

class Application(context: Context) : ApplicationInterface {

    /**
     * Holding the application context rather than the given one keeps the bridge from retaining an
     * Activity.
     */
    private val applicationContext = context.applicationContext

    @JavascriptInterface override fun bundleId(): String =
        DeviceAndContext.getAppId(applicationContext)

    @JavascriptInterface override fun name(): String =
        DeviceAndContext.getAppName(applicationContext)

    @JavascriptInterface override fun version(): String =
        DeviceAndContext.getAppVersion(applicationContext)

    @JavascriptInterface fun build(): String =
        DeviceAndContext.getAppBuild(applicationContext)

    @JavascriptInterface fun canOpenUrl(url: String): Boolean =
        true
    // we always can open a url we have no restriction like sceme url....

}
