/*
 * Formats a Date container as its year, using the pattern "yyyy" in the application locale; any
 * other object, null included, gives null, and the extra params are ignored.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date as its four-digit year, e.g. "2024".
 */
public class NumericalYearDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // A new SimpleDateFormat on each call keeps that non-thread-safe class from being
            // shared between callers.
            return new SimpleDateFormat("yyyy", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
