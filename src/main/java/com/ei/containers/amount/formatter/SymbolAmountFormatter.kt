/*
 * With no negative subpattern, negatives reuse this layout behind a minus sign.
 */
package com.ei.containers.amount.formatter

/**
 * Amount followed by the symbol of its currency, e.g. "1 234,56 €" or "-1 234,56 €".
 */
class SymbolAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "#,##0.00 ¤"
}
