/*
 * Writes a Date container as two-digit day, full month name and four-digit year in the application
 * locale; anything else gives null.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as day, literal month name and year, e.g. "31 décembre 2024".
 */
public class LiteralDayMonthYearDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // dd pads single-digit days, so the 5th prints as "05" before the month name.
            return new SimpleDateFormat("dd MMMM yyyy", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
