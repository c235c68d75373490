/*
 * Serves as the base container for native ad layouts. Assigning an ad registers this view with it
 * and places the ad's choices icon in the top end corner. The touch handling lets this view take
 * presses that miss every child.
 */
package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.bindView
import tv.melsadex.sdk.android.infeed.isPointInChildView

abstract class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open var nativeAd: NativeAd? = null
        set(value) {
            field = value
            // A null ad only clears the field. The view is not unregistered, and the old choices
            // icon stays.
            field?.let { nativeAd ->
                nativeAd.registerContainerView(this)
                addAdChoicesIcon(nativeAd)
            }
        }

    private var adChoicesView: View? = null

    private fun addAdChoicesIcon(nativeAd: NativeAd) {
        nativeAd.adChoices.let {
            // The choices view of an earlier ad is replaced, not stacked.
            removeView(adChoicesView)
            val view = nativeAd.createAdChoicesView(context)
            // With END as the only gravity, FrameLayout puts the icon at the top end. It is added
            // last, so it draws over the other children.
            val params = FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END
            }
            view.bringToFront()
            view.bindView(nativeAd.adChoices, nativeAd)
            adChoicesView = view
            addView(view, params)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.actionMasked
        // Intercept a touch down that does not land on a child view
        if (event?.actionMasked == MotionEvent.ACTION_DOWN &&
            !this.isPointInChildView(event.x, event.y)
        ) {
            // Claiming the down event sends the rest of that gesture to this view's onTouchEvent.
            // Touches on a child return false below and reach the child.
            return true
        }
        return false
    }
}
