// Stand-in for the melsadex ad SDK: the ad core that would run the ad script. There is no ad to serve here:
// every load fails with "no fill".
package tv.melsadex.sdk.android.infeed.core.jsEngine

import android.content.Context
import tv.melsadex.logger.NativeRemoteLog
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.infeed.AdRequest
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges

class AdCore private constructor(private val listener: Listener) {

    fun load(context: Context, placementId: Int, adRequest: AdRequest) {
        listener.onCoreFailed(this, AdFailedReason(1, "No ad to serve for placement $placementId"))
    }

    interface Listener {
        fun onAdClicked()
        fun onAdImpression()
        fun onCoreCreated(adRequest: AdRequest, adCore: AdCore)
        fun onCoreLoaded(adCore: AdCore, nativeAd: NativeAd)
        fun onCoreFailed(adCore: AdCore, error: AdFailedReason)
    }

    companion object {
        fun create(
            context: Context,
            adRequest: AdRequest,
            placementId: Int,
            bridges: Bridges,
            remoteLog: NativeRemoteLog,
            listener: Listener
        ) {
            listener.onCoreCreated(adRequest, AdCore(listener))
        }
    }
}
