/*
 * Extends the detail fragment into a form. Its visible form elements, nested ones included, are
 * checked against their requirements, and the result is reported to one of two abstract callbacks.
 * It also assigns keyboard IME actions to text inputs whenever form elements are added or the
 * last-input action changes. Inputs followed by another text input get the "next" action, the
 * final visible input gets the last-input action, and the rest get the default action.
 */
package com.ei.controls.fragments.templates

import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.ei.detail.ReElement
import com.ei.detail.ReFormElement
import com.ei.detail.form.ReFocusThiefElement
import com.ei.detail.form.requirements.ReFormRequirement
import com.ei.detail.form.textinput.ReTextInputElement
import com.ei.extensions.hideKeyboard

abstract class ReFormFragment : ReDetailFragment() {

    //region Abstract-API
    abstract fun onFormValidated()
    abstract fun onFormValidationFailed(unmatchedRequirements: List<ReFormRequirement>)
    //endregion

    init {
        // Keeps the fragment instance, and so its element lists, across configuration changes.
        retainInstance = true
    }

    //region Configurable-API
    open var lastInputImeAction = ReTextInputElement.ImeAction(
            null,
            performAction = { validateForm() }
    )
        set(value) {
            field = value
            // Reassigns every IME action so the new value reaches the current last input.
            updateKeyboardImeAction()
        }

    /**
     * Hides the keyboard but reports IME_ACTION_NEXT to the keyboard.
     */
    open val defaultImeAction =     ReTextInputElement.ImeAction(
            null,
            performAction = { it.hideKeyboard() },
            mapToGoogleImeAction = EditorInfo.IME_ACTION_NEXT
    )

    /**
     * Has no performAction and only maps to IME_ACTION_NEXT.
     */
    open val nextIsTextInputImeAction =     ReTextInputElement.ImeAction(
            null,
            mapToGoogleImeAction = EditorInfo.IME_ACTION_NEXT
    )
    open val softInputModeWhenKeyboardHiddenOnStartUp = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
    open val alwaysHideKeyboardOnStartUp = false
    open val clearFocusOnStartUp = false
    //endregion

    //region Overridden-API
    override fun <T : ReElement> addElement(element: T, position: Int?): T {
        return super.addElement(element, position).also {
            if(element is ReFormElement<*,*>) {
                // Only form elements can change which input is last or next, so other elements
                // skip the update.
                updateKeyboardImeAction()
            }
        }
    }
    //endregion

    //region Override and configure Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (clearFocusOnStartUp) {
            // Appended at the end through the overridden addElement, so IME actions are updated
            // too.
            addElement(ReFocusThiefElement())
        }
        if(alwaysHideKeyboardOnStartUp) {
            activity?.window?.setSoftInputMode(softInputModeWhenKeyboardHiddenOnStartUp)
        }
    }
    //endregion

    //region Validation
    open fun validateForm() {
        // Covers nested sub-elements but skips invisible ones, so hidden fields never block
        // validation.
        val allRequirementsOfAllElements = visibleFormElements()
                .flatMap { it.requirements }

        // Every requirement is evaluated, not just the first failure, so the callback gets the
        // full list.
        val unmatchedRequirements = allRequirementsOfAllElements.filter { ! it.isValid() }

        if(unmatchedRequirements.isEmpty()) {
            onFormValidated()
        } else {
            onFormValidationFailed(unmatchedRequirements)
        }
    }
    //endregion

    //region Obtain ReFormElements
    fun visibleFormElements(): List<ReFormElement<*, *>> =
            getElementsWithSubElements().filterIsInstance<ReFormElement<*, *>>().filter { it.visible }
    //endregion

    //region Keyboard-Handling
    //TODO hide keyboard on click outside of input field
    fun updateKeyboardImeAction() {
        //set defaultImeAction
        elements.filterIsInstance<ReTextInputElement>().forEach {
            // Only top-level text inputs are reset here, while the passes below cover nested ones
            // as well.
            it.imeAction = defaultImeAction
        }

        //set lastInputImeAction
        val lastInputElement = visibleFormElements().lastOrNull()
        // If the last visible form element is not a text input, no element gets lastInputImeAction
        // from this line.
        if(lastInputElement is ReTextInputElement) {
            lastInputElement.imeAction = lastInputImeAction
        }

        //set nextIsTextInput unless defaultImeAction
        visibleFormElements()
                .asReversed()
                .specifyRemainingInputs()
    }

    /**
     * Runs on the reversed list, so each element learns whether the form element after it is a
     * text input.
     */
    private fun List<ReFormElement<*, *>>.specifyRemainingInputs() =
            specifyRemainingInputsInternal(lastInputNextInputState = null)

    private fun List<ReFormElement<*, *>>.specifyRemainingInputsInternal(lastInputNextInputState: Boolean?) {
        val currentElement = firstOrNull()
        val nextElements = drop(1)

        // For visible [T1, X, T2], reversed to [T2, X, T1], T2 gets the last action and X returns
        // false, so T1 gets the default. For [T1, T2], T1 gets the next action.
        val nextInputState = when(currentElement) {
            is ReTextInputElement -> {
                when (lastInputNextInputState) {
                    true -> nextIsTextInputImeAction
                    false -> defaultImeAction
                    else -> lastInputImeAction
                }.let { currentElement.imeAction = it }

                // Tells the preceding form element that a text input follows it.
                true
            }
            else -> {
                false
            }
        }

        // Recursion goes one level deeper for each remaining element.
        if(nextElements.isNotEmpty()) {
            nextElements.specifyRemainingInputsInternal(lastInputNextInputState = nextInputState)
        }
    }
    //endregion

}
