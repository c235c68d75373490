/*
 * Check-box-like form element whose value is the isChecked state of a CompoundButton. Check
 * changes are forwarded to the value listeners, and a tap anywhere on a row that is not the button
 * itself toggles it. A null value shows as unchecked, and the title is shown both in the title
 * view and as the button's own text.
 */
package com.ei.detail.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.annotation.LayoutRes

import com.ei.detail.ReFormElement

open class ReCompoundButtonElement(@LayoutRes layoutId: Int, checked : Boolean = false,
                               title : String? = null):
        ReFormElement<CompoundButton, Boolean>(layoutId, title, checked) {
    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        val view = super.inflateAndFillViewInternal(inflater, parentHolder)
        // Attached after super has set the initial value, so the inflation itself does not notify
        // listeners. Later changes, including those made through setValue, notify them when the
        // checked state actually changes.
        getCompoundButton()?.setOnCheckedChangeListener { compoundButton, isChecked ->
            listeners.forEach{it(isChecked)}
        }
        // When the layout root is the button itself, its own click already toggles it, so a second
        // toggle handler is not added.
        if(view != getCompoundButton()){
            view.setOnClickListener {
                getCompoundButton()?.toggle()
            }
        }
        view.isClickable = true
        return view
    }

    override fun onElementValueSet(value: Boolean?) {
        getCompoundButton()?.run {
            // A null value unchecks the button.
            isChecked = value?:false
        }
    }

    override fun setViewTitle(title: String?) {
        super.setViewTitle(title)
        getCompoundButton()?.text = title
    }

    override val inputWidget: CompoundButton?
        get() = getCompoundButton()

    fun getCompoundButton() = view?.findViewById<CompoundButton>(inputId)

    override val elementValue: Boolean?
        get() = getCompoundButton()?.isChecked

}
