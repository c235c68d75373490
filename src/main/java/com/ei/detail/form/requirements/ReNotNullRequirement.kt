/*
 * A value counts as present when it is non-null, and for strings also non-empty, so "" fails.
 */
package com.ei.detail.form.requirements

class ReNotNullRequirement(
    errorMessage: String? = null

) : ReFormRequirement(errorMessage) {

    override fun isValid(value: Any?): Boolean {
        return when (value) {
            is String -> value.isNotEmpty()
            else -> value != null
        }
    }
}
