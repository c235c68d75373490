/*
 * Lets the radio group choose its own child layout by watching how its buttons render. After
 * setAdapter, a one-shot global-layout listener counts wrapping buttons, steps the layout through
 * addSpace, applies the result and registers a fresh listener until a pass changes nothing.
 */
package com.ei.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Adapter
import android.widget.LinearLayout

class EiSmartRadioGroup(context: Context, attrs: AttributeSet?) : EIRadioGroup(context, attrs) {

    enum class SpidRadioGroupLayout(@JvmField val enforceFunction: (EiSmartRadioGroup) -> Unit) {
        WRAP_HORIZONTAL({
            it.setWrapHorizontal()
        }),
        SAME_WEIGHT_HORIZONTAL({
            it.setSameWeightHorizontal()
        }),
        VERTICAL({
            it.setVertical()
        });

        /**
         * Steps to a roomier layout: SAME_WEIGHT_HORIZONTAL becomes WRAP_HORIZONTAL, and the other
         * two become VERTICAL, so repeated calls end at VERTICAL.
         */
        fun addSpace(): SpidRadioGroupLayout = when (this) {
            SAME_WEIGHT_HORIZONTAL -> WRAP_HORIZONTAL
            else -> VERTICAL
        }

        fun enforce(radioGroup: EiSmartRadioGroup) {
            enforceFunction(radioGroup)
        }
    }

    @JvmField
    var radioGroupLayout: SpidRadioGroupLayout? = null

    // Falls back to a roomier layout whenever a button wraps to several lines,
    // and re-checks after each layout change until nothing wraps anymore.
    private fun getObserver(): ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so each layout pass checks once, since applying a layout triggers
            // another pass.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            val oldLayout = radioGroupLayout
            if (radioGroupLayout == null) {
                radioGroupLayout = SpidRadioGroupLayout.SAME_WEIGHT_HORIZONTAL
            }
            (0 until childCount).map {
                getChildAt(it)
            }.forEach { child ->
                if (child is EIRadioButton && child.lineCount > 1) {

                    // Stepped once per wrapping button, so two wrapping buttons under
                    // SAME_WEIGHT_HORIZONTAL go straight to VERTICAL.
                    radioGroupLayout = radioGroupLayout?.addSpace()
                }
            }
            // On the first pass a null layout becomes SAME_WEIGHT_HORIZONTAL and is applied even
            // when nothing wraps; later unchanged passes stop the loop.
            if (radioGroupLayout != oldLayout) {
                radioGroupLayout?.enforce(this@EiSmartRadioGroup)
                viewTreeObserver.addOnGlobalLayoutListener(getObserver())
            }
        }
    }

    internal fun setSameWeightHorizontal() {
        (0 until childCount)
                .map { getChildAt(it) }
                .forEach { setSameWeightHorizontally(it) }
        orientation = LinearLayout.HORIZONTAL
    }

    internal fun setVertical() {
        setWrapHorizontal()
        orientation = VERTICAL
    }

    internal fun setWrapHorizontal() {
        (0 until childCount)
                .map { getChildAt(it) }
                .forEach { wrapHorizontally(it) }
        orientation = LinearLayout.HORIZONTAL
    }

    override fun setAdapter(adapter: Adapter?) {
        super.setAdapter(adapter)
        viewTreeObserver.addOnGlobalLayoutListener(getObserver())
    }
}
