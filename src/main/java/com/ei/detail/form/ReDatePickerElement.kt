/*
 * Shows a date in a text view and lets the user choose a new one through the caller-supplied
 * pickDialog function. Clicking the inflated view opens that dialog with the stored date. A
 * different choice is passed to setValue, and the registered listeners are then notified.
 */
package com.ei.detail.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.ei.containers.Date
import com.ei.containers.common.Formatter
import com.ei.detail.ReFormElement

open class ReDatePickerElement(
      @LayoutRes layoutId: Int,
      val pickDialog: (value: Date?, selectDateListener: (Date) -> Unit) -> Unit,
      value: Date? = null,
      title: String? = null,
      listener: ((Date) -> Unit)? = null,
      val formatter: Formatter = Date.LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER

) : ReFormElement<TextView, Date>(layoutId, title, value) {

   private val dateTextView by elementFindViewById<TextView>(inputId)
   override val inputWidget: TextView? get() = dateTextView

   override val elementValue: Date? get() = date
   private var date: Date? = null

   init {
      listeners += { listener?.invoke(it) }
   }

   override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View =
         super.inflateAndFillViewInternal(inflater, parentHolder).apply {
            setOnClickListener {
               pickDialog(date) {
                  // Picking the same date again neither sets the value nor notifies listeners.
                  if (it != value) {
                     setValue(it)
                     // Listeners receive the stored date field, not the picked value, so they are
                     // skipped while date is null.
                     listeners.forEach { date?.let(it) }
                  }
               }
            }
         }

   override fun onElementValueSet(value: Date?) {
      date = value
      // A null value clears the text.
      inputWidget?.text = value?.let { formatter.format(it) }
   }
}
