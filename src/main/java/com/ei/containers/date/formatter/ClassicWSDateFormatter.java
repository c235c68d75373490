/*
 * Turns a Date container into local date-time text for web services; any other object, null
 * included, fails the instanceof test and gets null.
 */
package com.ei.containers.date.formatter;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Formatter;

import java.text.SimpleDateFormat;

/**
 * Format a date for web services, as read back by the YYYYMMDDTHHmmssParser, e.g. "2024-12-31T09:05:00".
 */
public class ClassicWSDateFormatter implements Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    @Override
    public String format(Object object, String ... string)
    {
        if(object instanceof Date)
        {
            // No zone is written, so the text is wall time in the device's default zone.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", EIApplication.getLocale()).format(((Date) object).getDate());
        }

        return null;
    }
}
