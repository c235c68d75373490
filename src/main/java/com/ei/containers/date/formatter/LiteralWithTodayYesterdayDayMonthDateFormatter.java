/*
 * Formats a date container as a caller-given word for today, another for yesterday, or otherwise
 * with the date container's literal day-and-month formatter. The reference day is the date passed
 * to the constructor, or the current time when that is null. Days are compared by calendar year
 * and day of year in the default time zone, so the time of day plays no part.
 */
package com.ei.containers.date.formatter;

import com.ei.containers.common.Formatter;

import java.util.Calendar;
import java.util.Date;

/**
 * Format a date as a literal day and month, with custom words for today and yesterday.
 */
public class LiteralWithTodayYesterdayDayMonthDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////

    public final Date today;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////


    public LiteralWithTodayYesterdayDayMonthDateFormatter(Date today)
    {
        this.today = today;
    }


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        // Exactly two extra strings are expected, the today word first and the yesterday word
        // second; any other count, or an object that is not a date container, yields null.
        if(string.length == 2 && object instanceof com.ei.containers.Date)
        {
            com.ei.containers.Date date = (com.ei.containers.Date) object;
            String todayString = string[0];
            String yesterdayString = string[1];

            Date toDay = this.today;
            if(toDay == null)
            {
                toDay = new java.util.Date();
            }

            Calendar calendarToday = Calendar.getInstance();
            calendarToday.setTime(toDay);

            Calendar calendarYesterday = Calendar.getInstance();
            calendarYesterday.setTime(toDay);
            // Moving back one day rolls over the year, so on the first day of a year yesterday
            // carries the previous year and its last day of year, which is why YEAR is compared
            // along with DAY_OF_YEAR.
            calendarYesterday.add(Calendar.DAY_OF_YEAR, -1);

            Calendar calendarSelected = Calendar.getInstance();
            calendarSelected.setTime(date.getDate());

            String result = "";
            if(calendarToday.get(Calendar.YEAR) == calendarSelected.get(Calendar.YEAR)
                    && calendarToday.get(Calendar.DAY_OF_YEAR) == calendarSelected.get(Calendar.DAY_OF_YEAR))
            {
                result = todayString;
            }
            else if(calendarYesterday.get(Calendar.YEAR) == calendarSelected.get(Calendar.YEAR)
                    && calendarYesterday.get(Calendar.DAY_OF_YEAR) == calendarSelected.get(Calendar.DAY_OF_YEAR))
            {
                result = yesterdayString;
            }
            else
            {
                result = date.format(com.ei.containers.Date.LITERAL_DAY_MONTH_DATE_FORMATTER);
            }

            return result;
        }

        return null;
    }
}
