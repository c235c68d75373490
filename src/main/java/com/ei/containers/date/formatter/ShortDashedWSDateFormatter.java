package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date for web services as year, month and day separated by dashes, e.g. "2024-12-31".
 */
public class ShortDashedWSDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            return new SimpleDateFormat("yyyy-MM-dd", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
