// Stand-in for the melsadex ad SDK: in-feed native ad requests, the native ad and its listener.
package tv.melsadex.sdk.android.infeed

import android.content.Context
import android.view.View
import android.widget.ImageView
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.AdSettings
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset

interface AdPlacementListener {
    fun onAdLoaded(nativeAd: NativeAd)
    fun onAdFailed(reason: AdFailedReason)
    fun onAdClicked()
    fun onAdImpression()
}

open class AdRequest(val adSettings: AdSettings)

class NativeAdRequest(adSettings: AdSettings) : AdRequest(adSettings)

/** The assets of a native ad, and the views they are shown in. */
class NativeAd(
    val title: NativeAsset? = null,
    val mainImage: NativeAsset? = null,
    val icon: NativeAsset? = null,
    val advertiser: NativeAsset? = null,
    val callToAction: NativeAsset? = null,
    val price: NativeAsset? = null,
    val body: NativeAsset? = null,
    val starRating: NativeAsset? = null,
    val adChoices: NativeAsset? = null
) {
    val assetViews = mutableMapOf<View, NativeAsset>()
    var containerView: View? = null
        private set

    fun registerAssetView(view: View, asset: NativeAsset) {
        assetViews[view] = asset
    }

    fun registerContainerView(view: View) {
        containerView = view
    }

    fun createAdChoicesView(context: Context): View = ImageView(context)
}

fun View.bindView(asset: NativeAsset?, nativeAd: NativeAd) = bindView(this, asset, nativeAd)
