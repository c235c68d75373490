/*
 * The doubled currency sign makes DecimalFormat print the ISO code, after grouped digits with two
 * fixed decimals.
 */
package com.ei.containers.amount.formatter

/**
 * Amount followed by the ISO code of its currency, e.g. "1 234,56 EUR", the form read back by ClassicAmountParser.
 */
class ClassicAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "#,##0.00 ¤¤"
}
