/*
 * With no fraction digits, decimals are rounded away, and the symbol follows the number with no
 * space.
 */
package com.ei.containers.amount.formatter

/**
 * Amount rounded to the unit, stuck to the currency symbol, e.g. "1 235€".
 */
class CompactSymbolAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "#,##0¤"
}
