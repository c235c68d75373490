/*
 * Formats a date container's time as two-digit 24-hour hours and minutes, joined by an optional
 * separator given as the first extra argument.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a time as two-digit hours and minutes, joined by an optional separator.
 */
public class NumericalSeparatedHourMinuteTimeFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        String separator = "";

        // Without an extra argument the parts run together, so 9:05 gives 0905; with ":" it gives
        // 09:05.
        if(string != null && string.length >= 1)
        {
            separator = string[0];
        }

        if(object instanceof Date)
        {
            Date date = (Date) object;
            String sDate = "";

            // Both formats are built anew on each call, in the application locale.
            SimpleDateFormat HH = new SimpleDateFormat("HH", EIApplication.getLocale());
            SimpleDateFormat mm = new SimpleDateFormat("mm", EIApplication.getLocale());
            sDate += HH.format(date.getDate()) + separator + mm.format(date.getDate());

            return sDate;
        }

        return null;
    }
}
