/*
 * Checks that a text value, read as a decimal number with either comma or dot as separator, lies
 * within optional inclusive bounds; text that does not parse fails.
 */
package com.ei.detail.form.requirements

class ReAmountMinMaxRequirement(
    private val minValue: Double? = null,
    private val maxValue: Double? = null,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {

    override fun isValid(value: Any?): Boolean {
        return if (value is String) {
            val doubleVal = value.replace(",", ".").toDoubleOrNull()
            if (doubleVal != null) {
                (minValue == null || !(doubleVal < minValue)) &&
                (maxValue == null || !(doubleVal > maxValue))
            } else {
                false
            }
        } else {
            false
        }
    }
}
