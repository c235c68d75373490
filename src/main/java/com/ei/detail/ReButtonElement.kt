/*
 * Element whose layout holds a button text view: after the base inflation it sets the button's
 * title and click action. Its enabled flag toggles the button. The button lookup goes through the
 * delegate, so it is null until the view exists.
 */
package com.ei.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ei.R

open class ReButtonElement(
    @LayoutRes layoutId:Int,
    val title:String,
    val action:()->Unit):ReElement(layoutId){
    val button by elementFindViewById<TextView>(R.id.lisa_button)

    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        return super.inflateAndFillViewInternal(inflater, parentHolder).apply{
            button?.text = title
            button?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    action()
                }
            })
        }
    }

    /**
     * This overrides the base setter, so only the button is toggled, not the root view. The base
     * inflation reassigns enabled once the view is set, which applies the stored value to the new
     * button.
     */
    override var enabled:Boolean = true
    set(value){
        field = value
        button?.isEnabled = value
    }
}
