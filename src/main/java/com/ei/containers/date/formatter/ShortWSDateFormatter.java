package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date for web services as year, month and day without separator, e.g. "20241231".
 */
public class ShortWSDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            return new SimpleDateFormat("yyyyMMdd", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
