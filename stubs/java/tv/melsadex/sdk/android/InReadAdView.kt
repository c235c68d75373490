// Stand-in for the melsadex ad SDK: the in-read video ad view. There is no ad to serve here: load reports
// "no fill" to the listener and the view stays empty.
package tv.melsadex.sdk.android

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

class InReadAdView(context: Context) : FrameLayout(context) {

    private var pid: String? = null
    private var listener: MelsadexListener? = null

    fun setPid(pid: String) {
        this.pid = pid
    }

    fun setListener(listener: MelsadexListener?) {
        this.listener = listener
    }

    /** No ad is laid out in the container here. */
    fun setAdContainerView(container: ViewGroup) {
    }

    fun load(adSettings: AdSettings) {
        listener?.onAdFailedToLoad(AdFailedReason(1, "No ad to serve for placement $pid"))
    }

    fun clean() {
        listener = null
        removeAllViews()
    }
}
