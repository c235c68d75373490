/*
 * Writes a Date container's 24-hour hours and minutes, dropping the seconds without rounding;
 * anything else gives null.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a time as 24-hour hours and minutes, e.g. "21:05".
 */
public class NumericalHourMinuteTimeFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // mm is minutes, unlike MM, the month, so 21:05:59 prints "21:05".
            return new SimpleDateFormat("HH:mm", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
