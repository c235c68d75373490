/*
 * Each subpattern on either side of ';' carries its own sign and space; zero uses the first,
 * giving "+ 0,00 €".
 */
package com.ei.containers.amount.formatter

/**
 * Amount with its sign set apart by a space, e.g. "+ 12,50 €" (the space is removed when accessibility is on).
 */
class SignedSpacedAmountFormatter : AmountFormatter() {
    override val formatPattern: String
        get() = "+ #,##0.00 ¤;- #,##0.00 ¤"
}
