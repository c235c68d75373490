/*
 * Writes a Date container as two-digit month and four-digit year; other objects give null.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as numerical month and year separated by a slash, e.g. "12/2024".
 */
public class NumericalMonthYearDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // The slash is a literal, not the locale date separator used by the day-month
            // formatter.
            return new SimpleDateFormat("MM/yyyy", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
