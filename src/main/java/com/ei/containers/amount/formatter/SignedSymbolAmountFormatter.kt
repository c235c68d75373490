/*
 * The explicit negative subpattern keeps the symbol suffix on negatives, and zero uses the
 * positive one: "+0,00 €".
 */
package com.ei.containers.amount.formatter

/**
 * Amount always preceded by its sign, followed by the currency symbol, e.g. "+12,50 €" or "-12,50 €".
 */
class SignedSymbolAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "+#,##0.00 ¤;-#,##0.00 ¤"
}
