/*
 * Writes a Date container's day and month as two-digit numbers, in the order the platform gives
 * for the current locale, joined by Date's separator. The two field formats are built once per
 * instance. Each call asks the platform for the field order and keeps only its 'd' and 'M'
 * entries.
 */
package com.ei.containers.date.formatter;

import android.content.Context;
import android.text.format.DateFormat;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as numerical day and month, separated by the date separator.
 */
public class NumericalSeparatedDayMonthDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////


    public final SimpleDateFormat MM = new SimpleDateFormat("MM", EIApplication.getLocale());
    /**
     * The locale is read once, when the formatter is constructed.
     */
    public final SimpleDateFormat dd = new SimpleDateFormat("dd", EIApplication.getLocale());


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            Date date = (Date) object;

            Context context = EIApplication.getResourcesContext();

            char[] dateFormat;
            try
            {
                // The 'y' entry of the platform order is skipped, so only day and month appear.
                dateFormat = DateFormat.getDateFormatOrder(context);
            }
            catch(IllegalArgumentException e)
            {
                // If an error has occurred (no format found for this locale),
                // use day, month order as default.
                dateFormat = new char[]{'d', 'M'};
            }

            // The separator is added only before the second field, never at the start: the order
            // {d, M, y} with "/" gives "31", then "31/12", and 'y' adds nothing.
            String result = "";
            for(char character : dateFormat)
            {
                if(character == 'M' || character == 'd')
                {
                    if(result.length() != 0)
                    {
                        result += Date.getDateSeparator();
                    }

                    // The output is two digits either way: 5 March gives "05" and "03".
                    result += (character == 'M' ? MM : dd).format(date.getDate());
                }
            }

            return result;
        }

        return null;
    }
}
