/*
 * Builds a numeric date string whose day, month and year parts follow the order Android reports
 * for the current locale, joined by the date container's separator. The year part is obtained
 * through getYearFormat, which the short-year subclass overrides to print two digits instead of
 * four.
 */
package com.ei.containers.date.formatter;

import android.content.Context;
import android.text.format.DateFormat;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as numerical day, month and year, separated by the date separator.
 */
public class NumericalSeparatedDayMonthYearDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////


    public final SimpleDateFormat yy = new SimpleDateFormat("yyyy", EIApplication.getLocale());
    public final SimpleDateFormat MM = new SimpleDateFormat("MM", EIApplication.getLocale());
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
                // Gives the locale's order as the characters 'd', 'M' and 'y'; the fallback below
                // is used when the platform throws IllegalArgumentException.
                dateFormat = DateFormat.getDateFormatOrder(context);
            }
            catch(IllegalArgumentException e)
            {
                // If an error has occurred (no format found for this locale),
                // use day, month, year order as default.
                dateFormat = new char[]{'d', 'M', 'y'};
            }

            String result = "";
            // The separator goes before every part except the first, so an order of M, d, y with a
            // slash separator gives MM/dd/yyyy; characters other than d, M and y add nothing.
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

                    // Going through getYearFormat rather than the field lets a subclass swap the
                    // year pattern without repeating this loop.
                    result += getYearFormat().format(date.getDate());
                }
                else if(character == 'd')
                {
                    if(result.length() != 0)
                    {
                        result += Date.getDateSeparator();
                    }

                    result += dd.format(date.getDate());
                }
            }

            return result;
        }

        return null;
    }


    /**
     * The short-year subclass overrides this to return its own two-digit format; here it returns
     * the four-digit field.
     */
    public SimpleDateFormat getYearFormat()
    {
        return yy;
    }
}
