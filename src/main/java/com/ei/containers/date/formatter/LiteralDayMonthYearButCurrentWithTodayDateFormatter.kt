/*
 * Formats a Date as the caller-supplied today label when it falls on today. Otherwise it uses the
 * literal day and month, adding the year only when the date is outside the current year.
 */
package com.ei.containers.date.formatter

import android.text.format.DateUtils

import com.ei.containers.Date
import com.ei.containers.common.Formatter
import com.ei.controls.extensions.isCurrentYear

class LiteralDayMonthYearButCurrentWithTodayDateFormatter:Formatter{
    override fun format(data: Any, vararg args: String): String? {
        // Returns null unless exactly one extra argument, the today label, is passed.
        if (args.size == 1 && data is Date) {
            val today = args[0]
            if (!DateUtils.isToday(data.timeInMillis)) {
                return when {
                    data.isCurrentYear() -> data.format(Date.LITERAL_DAY_MONTH_DATE_FORMATTER)
                    else -> data.format(Date.LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER)

                }
            } else {
                return today
            }
        }
        return null
    }

}
