/*
 * Writes a Date container's abbreviated month name and year; the abbreviation and its punctuation
 * come from the application locale.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as short month name and two-digit year, e.g. "déc. 24".
 */
public class LiteralMonthShortYearDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // yy keeps the last two digits of the year: 2024 gives "24" and 2005 gives "05".
            return new SimpleDateFormat("MMM yy", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
