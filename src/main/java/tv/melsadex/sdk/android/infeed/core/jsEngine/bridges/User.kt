package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager

/**
 * Gives the script the advertising id and the limit-ad-tracking flag from AdServicesManager,
 * reading both together on first demand and reusing them afterwards.
 */
class User() : UserInterface {

    private var cachedUserId: String? = null
    private var cachedOptout: Boolean? = null

    @JavascriptInterface fun userId(): String {
        if (cachedUserId == null) {
            loadAdServices()
        }
        return cachedUserId ?: ""
    }

    @JavascriptInterface override fun systemOptout(): Boolean {
        if (cachedOptout == null) {
            loadAdServices()
        }
        return cachedOptout ?: false
    }

    /**
     * If AdServicesManager still returns null, the cache stays null and the next call reads again.
     * Until then userId gives "" and systemOptout gives false.
     */
    private fun loadAdServices() {
        cachedUserId = AdServicesManager.advertisingId
        cachedOptout = AdServicesManager.limitAdTracking
    }
}
