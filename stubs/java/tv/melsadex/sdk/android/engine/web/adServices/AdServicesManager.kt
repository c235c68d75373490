// Stand-in for the melsadex ad SDK: the advertising id lookup. No advertising id service is reachable here:
// the id stays null and ad tracking is limited.
package tv.melsadex.sdk.android.engine.web.adServices

import android.content.Context

class AdServicesManager(context: Context) {

    private var listener: OnAdvertisingIdAvailableListener? = null

    fun setListener(listener: OnAdvertisingIdAvailableListener?) {
        this.listener = listener
    }

    fun requestAdvertisingId() {
        limitAdTracking = true
        listener?.onAdvertisingIdAvailable(sAdvertisingId, true, null)
    }

    interface OnAdvertisingIdAvailableListener {
        fun onAdvertisingIdAvailable(advertisingId: String?, limitTracking: Boolean, extra: String?)
    }

    companion object {
        var sAdvertisingId: String? = null
        val advertisingId: String? get() = sAdvertisingId
        var limitAdTracking: Boolean? = null
    }
}
