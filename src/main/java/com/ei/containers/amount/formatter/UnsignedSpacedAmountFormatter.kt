/*
 * getCurrencyFormatter copies the empty positive prefix onto the negative one, so both signs share
 * the grouped two-decimal layout and the " ¤" suffix and print alike.
 */
package com.ei.containers.amount.formatter

import java.text.DecimalFormat

/**
 * Absolute value followed by a space and the currency symbol, e.g. "12,50 €" for -12.5.
 */
class UnsignedSpacedAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "#,##0.00 ¤"

    /**
     * Negative amounts get the positive prefix, i.e. no minus sign.
     */
    override fun getCurrencyFormatter(): DecimalFormat =
        super.getCurrencyFormatter().also { it.negativePrefix = it.positivePrefix }
}
