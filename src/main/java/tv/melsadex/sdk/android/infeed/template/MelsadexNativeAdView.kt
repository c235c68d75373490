/*
 * Provides a ready-made native ad layout. Setting nativeAd first runs the base setter, which
 * registers this view with the ad and adds the ad choices icon. It then fills each known child
 * view with the matching asset of the ad.
 */
package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tv.melsadex.sdk.android.R
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.bindView

class MelsadexNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NativeAdView(context, attrs, defStyleAttr) {

    override var nativeAd: NativeAd? = null
        set(value) {
            super.nativeAd = value
            field = value
            // Inside run, this is the NativeAd, so each bindView call gets the child view, one
            // asset and the ad. Setting null binds nothing, so the child views keep the content of
            // the previous ad.
            nativeAd?.run {
                // Each child is looked up by id and skipped if the inflated layout lacks it, so a
                // layout may leave out any of these views.
                findViewById<TextView>(R.id.melsadex_native_title)?.let {
                    it.bindView(nativeAd?.title, this)
                }
                findViewById<MediaView>(R.id.melsadex_native_media)?.let {
                    it.bindView(nativeAd?.mainImage, this)
                }
                findViewById<ImageView>(R.id.melsadex_native_icon)?.let {
                    it.bindView(nativeAd?.icon, this)
                }
                findViewById<TextView>(R.id.melsadex_native_advertiser)?.let {
                    it.bindView(nativeAd?.advertiser, this)
                }
                findViewById<TextView>(R.id.melsadex_native_call_to_action)?.let {
                    it.bindView(nativeAd?.callToAction, this)
                }
                findViewById<TextView>(R.id.melsadex_native_price)?.let {
                    it.bindView(nativeAd?.price, this)
                }
                findViewById<TextView>(R.id.melsadex_native_content)?.let {
                    it.bindView(nativeAd?.body, this)
                }
                findViewById<View>(R.id.melsadex_native_star_rating)?.let {
                    it.bindView(nativeAd?.starRating, this)
                }
            }
        }
}
