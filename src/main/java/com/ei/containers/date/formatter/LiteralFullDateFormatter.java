/*
 * Writes a Date container with its full weekday and month names, in the application locale's
 * words; other objects give null.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as literal week day, day, month name and year, e.g. "mardi 31 décembre 2024".
 */
public class LiteralFullDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // EEEE asks for the full weekday name, which is derived from the date itself.
            return new SimpleDateFormat("EEEE dd MMMM yyyy", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
