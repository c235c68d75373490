/*
 * Unlike its siblings, it passes Locale.getDefault() to the AmountFormatter constructor; the
 * pattern is grouped, two decimals, symbol last.
 */
package com.ei.containers.amount.formatter

import java.util.Locale

/**
 * Amount followed by the currency symbol, with the number symbols of the phone's own locale rather than the application's.
 */
class PhoneAmountFormatter : AmountFormatter(Locale.getDefault()) {
    override val formatPattern: String
        get() = "#,##0.00 ¤"
}
