/*
 * Binds an adapter to a radio group and reports user selections to the element's listeners. The
 * adapter is attached whenever inputWidget is read and none is set. currentItem tracks the last
 * selection, so reselecting the same item sends nothing. Setting a value moves the selection and
 * updates currentItem.
 */
package com.ei.detail.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter

import androidx.annotation.LayoutRes

import com.ei.detail.ReFormElement
import com.ei.extensions.indexOf
import com.ei.views.EIRadioGroup

open class ReRadioGroupElement<T>(
      @LayoutRes layoutId: Int,
      adapter: Adapter,
      selectedItem: T? = null,
      title: String? = null

) : ReFormElement<EIRadioGroup, T>(layoutId, title, selectedItem) {

   private val radioGroup by elementFindViewById<EIRadioGroup>(inputId)

   var adapter: Adapter = adapter
      set(value) {
         field = value
         // Rebinds the group when a new adapter is assigned after inflation.
         radioGroup?.adapter = field
      }
   /**
    * Without an initial item this starts at the adapter's first item, so selecting that item first
    * sends no notification.
    */
   private var currentItem: Any? = selectedItem ?: adapter.getItem(0)

   override val elementValue: T? get() = inputWidget?.selectedItem as? T

   override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View =
         super.inflateAndFillViewInternal(inflater, parentHolder).apply {
            inputWidget?.addOnItemSelectedListener(object : EIRadioGroup.OnItemSelectedListener {
               override fun onItemSelected(item: Any) {
                  if (currentItem != item) {
                     currentItem = item
                     // Only a change from currentItem reaches listeners.
                     listeners.forEach { (item as? T)?.let(it) }
                  }
               }

            })
         }

   override val inputWidget: EIRadioGroup?
      get() {
         // Attaches the adapter on first access, so any reader of inputWidget gets a populated
         // group.
         if (radioGroup?.adapter == null) {
            radioGroup?.adapter = adapter
         }
         return radioGroup
      }

   override fun onElementValueSet(value: T?) {
      radioGroup?.adapter?.run {
         // A value that indexOf cannot find leaves the selection and currentItem unchanged.
         indexOf(value)?.run {
            inputWidget?.setSelection(this, false)
            currentItem = value
         }
      }
   }
}
