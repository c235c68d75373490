/*
 * Writes a Date container's full month name and four-digit year in the application locale,
 * returning null for non-Date input.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as literal month name and year, e.g. "décembre 2024".
 */
public class LiteralMonthYearDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // MMMM asks for the full name rather than the number; the day and time are dropped.
            return new SimpleDateFormat("MMMM yyyy", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
