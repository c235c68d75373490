/*
 * A form fragment template that adds optional validate and cancel buttons built from layouts the
 * subclass supplies. Validate calls validateForm, and cancel calls onFormCancelled, which finishes
 * by default.
 */
package com.ei.controls.fragments.templates

import androidx.annotation.LayoutRes

import com.ei.detail.ReButtonElement
import com.ei.detail.form.textinput.ReTextInputElement
import com.ei.extensions.finish
import com.ei.utils.safeLet

abstract class ReButtonFormFragment: ReFormFragment() {
	//region button definitions
	@get:LayoutRes
	abstract val validateButtonLayoutId: Int
	@get:LayoutRes
	abstract val cancelButtonLayoutId: Int

	open fun addValidateCancelButtons(validateLabel: String? = null, cancelLabel: String? = null): Pair<ReButtonElement?, ReButtonElement?>
	{
		// Cancel is added before validate, and each button is created only when its label is
		// non-null.
		val cancelButton = cancelLabel?.let {
			val cb = ReButtonElement(cancelButtonLayoutId, it) { onFormCancelled() }
			addButton(cb)
			cb
		}
		val validateButton = validateLabel?.let {
			val vb = ReButtonElement(validateButtonLayoutId, it) { validateForm() }
			// Pressing the keyboard action on the last input also validates the form
			lastInputImeAction = ReTextInputElement.ImeAction(it, { validateForm() })
			addButton(vb)
			vb
		}
		// force validate accessibly first
		safeLet(validateButton, cancelButton) { val1, val2 ->
			val1.accessibilityTraversalBefore = val2
		}
		// The pair is ordered (validate, cancel), and either element is null when its label was
		// omitted.
		return Pair(validateButton, cancelButton)
	}

	open fun onFormCancelled()
	{
		finish()
	}
	//endregion
}
