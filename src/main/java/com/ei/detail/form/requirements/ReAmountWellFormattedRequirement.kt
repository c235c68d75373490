/*
 * Accepts a text amount only if it parses as a number, the currency accepts it, and it has at most
 * two decimal places. A comma is read as a dot, and any exception along the way makes it fail.
 */
package com.ei.detail.form.requirements

import com.ei.containers.Amount

class ReAmountWellFormattedRequirement(
    private val currency: String? = null,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {
    override fun isValid(value: Any?): Boolean {
        return if (value is String) {
            val doubleVal = value.replace(",", ".")
            try {
                // Constructing the amount rejects values the currency cannot represent
                Amount(doubleVal.toDouble(), currency)
                // Only digits after the first dot are counted: "12.345" fails with three, and
                // "12.3" or "12" passes.
                val i = doubleVal.indexOf(".")
                if (i != -1) {
                    doubleVal.substring(i + 1).length <= 2
                } else {
                    true
                }
            } catch (e: Exception) {
                false
            }
        } else false
    }
}
