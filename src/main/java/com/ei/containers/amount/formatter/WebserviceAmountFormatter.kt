package com.ei.containers.amount.formatter

import com.ei.R
import com.ei.containers.Amount
import com.ei.extensions.getAppString

import java.text.DecimalFormat
import java.util.Locale

/**
 * Amount formmater to be used into webservice. It'll not take care of current currency cause
 * webservices have one format only.
 */
class WebserviceAmountFormatter:AmountFormatter(){
    override val formatPattern: String
        get() = getAppString(R.string.currency_format_webservice)

    /**
     * Ignores the display locale and accessibility handling so the output stays in the single web
     * service format.
     */
    override fun format(data: Any, vararg args: String): String? {
        if( data is Amount ){
            // French number symbols are fixed so the separators never change with the device
            // locale.
            val formatter= DecimalFormat.getNumberInstance(Locale.FRENCH)as DecimalFormat
            formatter.applyPattern(formatPattern)
            var amount=formatter.format(data.amount)
            // The currency code is appended directly with no separator, e.g. pattern output
            // "12,50" gives "12,50EUR".
            if(null!=data.currency && data.currency.isNotEmpty()) amount+=data.currency
            return amount
        }
        return null
    }

}
