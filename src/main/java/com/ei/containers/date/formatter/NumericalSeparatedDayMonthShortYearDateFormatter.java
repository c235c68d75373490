package com.ei.containers.date.formatter;

import com.ei.EIApplication;

import java.text.SimpleDateFormat;

/**
 * Format a date as numerical day, month and two-digit year, separated by the date separator.
 */
public class NumericalSeparatedDayMonthShortYearDateFormatter extends NumericalSeparatedDayMonthYearDateFormatter
{
    /**
     * This overrides the four-digit year used by the parent, so 2024 is shown as "24".
     */
    public final SimpleDateFormat yy = new SimpleDateFormat("yy", EIApplication.getLocale());

    @Override
    public SimpleDateFormat getYearFormat()
    {
        return yy;
    }
}
