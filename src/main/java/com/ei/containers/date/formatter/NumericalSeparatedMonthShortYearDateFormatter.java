/*
 * Builds a numeric month and two-digit year string, ordered as Android reports the locale's date
 * order and joined by the date container's separator. Only the month and year entries of that
 * order are used; a day entry is skipped.
 */
package com.ei.containers.date.formatter;

import android.content.Context;
import android.text.format.DateFormat;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as numerical month and two-digit year, separated by the date separator.
 */
public class NumericalSeparatedMonthShortYearDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////


    public final SimpleDateFormat yy = new SimpleDateFormat("yy", EIApplication.getLocale());
    public final SimpleDateFormat MM = new SimpleDateFormat("MM", EIApplication.getLocale());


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
                // The platform order usually includes a day entry too; the loop below ignores it,
                // so an order of d, M, y still yields only month then year.
                dateFormat = DateFormat.getDateFormatOrder(context);
            }
            catch(IllegalArgumentException e)
            {
                // If an error has occurred (no format found for this locale),
                // use month, year order as default.
                dateFormat = new char[]{'M', 'y'};
            }

            String result = "";
            // The separator goes before each part but the first, so month 3 of a year ending in
            // 25, with a slash separator, gives 03/25.
            for(char character : dateFormat)
            {
                if(character == 'M')
                {
                    if(result.length() != 0)
                    {
                        result += Date.getDateSeparator();
                    }

                    result += MM.format(date.getDate());
                }
                else if(character == 'y')
                {
                    if(result.length() != 0)
                    {
                        result += Date.getDateSeparator();
                    }

                    // The "yy" pattern keeps only the last two digits of the year.
                    result += yy.format(date.getDate());
                }
            }

            return result;
        }

        return null;
    }
}
