/*
 * Zero takes the positive subpattern, so it prints "+0,00".
 */
package com.ei.containers.amount.formatter

/**
 * Amount always preceded by its sign, without currency, e.g. "+12,50".
 */
class SignedAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "+#,##0.00;-#,##0.00"
}
