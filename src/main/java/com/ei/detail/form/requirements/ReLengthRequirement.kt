/*
 * Accepts only strings whose length lies within optional inclusive bounds; null and non-string
 * values fail.
 */
package com.ei.detail.form.requirements

class ReLengthRequirement(
    private val minLength: Int? = null,
    private val maxLength: Int? = null,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {

    override fun isValid(value: Any?): Boolean {
        return value is String && (minLength == null || value.length >= minLength) && (maxLength == null || value.length <= maxLength)
    }
}
