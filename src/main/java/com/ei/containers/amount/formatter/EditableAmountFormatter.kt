/*
 * A single 0 before the point keeps a leading zero and there is no grouping, e.g. "0,50" for 0.5.
 */
package com.ei.containers.amount.formatter

/**
 * Plain value to edit in a text field, without grouping nor currency, e.g. "1234,56", read back by ClassicAmountParser.
 */
class EditableAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "0.00"
}
