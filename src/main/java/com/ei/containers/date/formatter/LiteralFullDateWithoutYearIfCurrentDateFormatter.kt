/*
 * Formats a Date with the weekday name, day and month name in the app locale, adding the
 * four-digit year only when the date is outside the current year.
 */
package com.ei.containers.date.formatter

import com.ei.EIApplication
import com.ei.containers.Date
import com.ei.containers.common.Formatter
import com.ei.controls.extensions.isCurrentYear

import java.text.SimpleDateFormat

class LiteralFullDateWithoutYearIfCurrentDateFormatter:Formatter {
    override fun format(data: Any, vararg args: String): String? {
        return if(data is Date) {
            val format = if (data.isCurrentYear()) {
                SimpleDateFormat("EEEE dd MMMM", EIApplication.locale)
            } else {
                SimpleDateFormat("EEEE dd MMMM yyyy", EIApplication.locale)
            }
            format.format(data.date)
        }else null
    }
}
