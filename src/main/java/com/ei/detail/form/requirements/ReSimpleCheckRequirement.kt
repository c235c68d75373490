/*
 * Wraps a predicate supplied by the caller; null values fail without calling it.
 */
package com.ei.detail.form.requirements

class ReSimpleCheckRequirement(
    private val isValid: (Any) -> Boolean,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {

    override fun isValid(value: Any?): Boolean {
        return if (value != null) isValid.invoke(value) else false
    }
}
