/*
 * Passes only when a boolean value equals mustBeChecked; null or non-boolean values fail.
 */
package com.ei.detail.form.requirements

class ReCheckedRequirement(
    private val mustBeChecked: Boolean = true,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {

    override fun isValid(value: Any?): Boolean {
        return if (value is Boolean) {
            value == mustBeChecked
        } else {
            false
        }
    }
}
