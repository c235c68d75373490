/*
 * The '#' fraction digits are optional, so 12.10 prints "12,1 €", its trailing zero dropped.
 */
package com.ei.containers.amount.formatter

/**
 * Amount with decimals only when there are some, e.g. "12 €" or "12,5 €".
 */
class ShortSymbolAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "#,##0.## ¤"
}
