/*
 * Form element backed by an EditText, found by inputId inside the inflated view. After inflation
 * it forwards every text change to the element listeners and applies the current imeAction.
 * Setting imeAction later applies the new action at once. Before inflation editText is null, so
 * reads return null and writes do nothing.
 */
package com.ei.detail.form.textinput

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.annotation.LayoutRes

import com.ei.detail.ReFormElement
import com.ei.extensions.setImeAction
import com.ei.views.utils.SimpleTextWatcher

/**
 * Text input element: its value is the text of the edit text, and its keyboard action follows
 * [imeAction].
 */
open class ReTextInputElement(@LayoutRes layoutId: Int, value: String? = null, title: String? = null) :
        ReFormElement<EditText, String>(layoutId, title, value) {

    /**
     * Keyboard action: its label, what it does, and the editor action it maps to.
     */
    class ImeAction(val label: String?,
                    val performAction: ((EditText) -> Unit)? = null,
                    val mapToGoogleImeAction: Int = EditorInfo.IME_ACTION_DONE)

    var imeAction: ImeAction = ImeAction(null)
        set(value) {
            /**
             * The value is stored first so that applyImeAction reads the new one.
             */
            field = value
            applyImeAction()
        }

    val editText: EditText? get() = view?.findViewById(inputId)

    override val inputWidget: EditText? get() = editText

    override val elementValue: String? get() = editText?.text?.toString()

    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View =
            super.inflateAndFillViewInternal(inflater, parentHolder).also {
                // The watcher is added after super inflates, since editText can only be found once
                // the view exists.
                editText?.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        val text = s?.toString() ?: ""
                        // Listeners receive an empty string, never null.
                        listeners.forEach { it(text) }
                    }
                })
                applyImeAction()
            }

    override fun onElementValueSet(value: String?) {
        // setText fires afterTextChanged, so listeners also hear values set from code.
        editText?.setText(value)
    }

    private fun applyImeAction() {
        editText?.setImeAction(imeAction.label, imeAction.mapToGoogleImeAction, imeAction.performAction)
    }
}
