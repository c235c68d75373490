/*
 * Turns an Amount into display text using a DecimalFormat built from the subclass's formatPattern
 * and the given locale, or the default locale when that is null. format gets a fresh formatter
 * from getCurrencyFormatter. When accessibility is on, it strips the space after the minus and
 * plus signs. It then applies the Amount's currency, or blanks the currency symbols, before
 * formatting and trimming.
 */
package com.ei.containers.amount.formatter

import com.ei.EIApplication
import com.ei.R
import com.ei.containers.Amount
import com.ei.containers.common.Formatter
import com.ei.extensions.getAppString
import com.ei.utils.AccessibilityUtils

import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale

import kotlin.text.Regex

/**
 * A normal space and a no-break space, used inside regex character classes to match either kind.
 */
const val WHITE_SPACES = " \u00A0"

/**
 * Formatter to handle amount display.
 */
abstract class AmountFormatter(open val locale: Locale? = EIApplication.locale):Formatter {
    private val plusSign:String by lazy{getAppString(R.string.currency_format_plus_sign)}
    
    override fun format(data: Any, vararg args: String): String? {
        if (data !is Amount) {
            return null
        }
        val formatter = getCurrencyFormatter()
        //Accessibility
        if( AccessibilityUtils.isEnabled() ) {
            /* Remove the white space following the minus or plus sign
             * because it's harmful for text to speech. */
            with(formatter) {
                //Minus sign
                val minusSymbol = decimalFormatSymbols.minusSign.toString()
                val negativePrefix = negativePrefix
                val patternMinusCurrencyAndWS = "[$minusSymbol][${WHITE_SPACES}]"
                this.negativePrefix= negativePrefix.replace(Regex(patternMinusCurrencyAndWS), minusSymbol)

                //Plus sign
                val positivePrefix = positivePrefix
                val patternMinusCurrencyAndWS2 = "[${plusSign}][${WHITE_SPACES}]"
                this.positivePrefix= positivePrefix.replace( Regex(patternMinusCurrencyAndWS2), plusSign)

            }
        }
        //We use currency from server otherwise removing it.
        if( data.currency?.length?:0 >0 ) {
            // Currency.getInstance expects an ISO 4217 code, so an unknown code throws
            // IllegalArgumentException out of format.
            formatter.currency = Currency.getInstance(data.currency)
        } else {
            // Without a currency, both symbols are blanked so the pattern's currency sign prints
            // as nothing, and the trim on the result drops any space left beside it.
            val symbols = formatter.decimalFormatSymbols
            symbols.currencySymbol=""
            symbols.internationalCurrencySymbol=""
            formatter.decimalFormatSymbols=symbols
        }
        return  formatter.format(data.amount).trim()
    }
    /**
     * Builds a new formatter on every call, so the prefix and currency changes made in format
     * never carry over to later calls.
     */
    open fun getCurrencyFormatter():DecimalFormat{
        val formatter=
            if (locale == null) DecimalFormat.getCurrencyInstance() as DecimalFormat else DecimalFormat.getCurrencyInstance(
                locale) as DecimalFormat
        formatter.applyPattern(formatPattern)
        return formatter
    }
    /**
     * Return format pattern to interprete amount.
     */
    abstract val formatPattern: String
}
