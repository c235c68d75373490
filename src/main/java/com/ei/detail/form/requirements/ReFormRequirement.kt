/*
 * Base class for form rules: each rule is bound to a form element, and the no-argument isValid
 * feeds that element's current value to the subclass check.
 */
package com.ei.detail.form.requirements

import com.ei.detail.ReFormElement

abstract class ReFormRequirement(
    val errorMessage: String?
) {
    var element: ReFormElement<*, *>? = null


    fun attachRequirement(attachedElement: ReFormElement<*, *>) {
        element = attachedElement
    }

    /**
     * Returns false until attachRequirement has been called.
     */
    fun isValid(): Boolean {
        return element?.let {
            isValid(it.value)
        } ?: false
    }

    abstract fun isValid(value: Any?): Boolean
}
