/*
 * Writes a Date container's two-digit day and full month name in the application locale; non-Date
 * arguments, null included, give null.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as day and literal month name, e.g. "31 décembre".
 */
public class LiteralDayMonthDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // A new SimpleDateFormat per call means no format object is shared between calls or
            // threads.
            return new SimpleDateFormat("dd MMMM", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
