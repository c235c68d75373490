/*
 * Parses a string into a Date container using a SimpleDateFormat pattern supplied by a subclass,
 * in the app locale and optionally in UTC. It returns null when the input is null, has the wrong
 * length or does not parse.
 */
package com.ei.containers.date.parser;

import com.ei.EIApplication;
import com.ei.containers.Date;
import com.ei.containers.common.Container;
import com.ei.containers.common.Parser;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class DateParser implements Parser {

    @Override
    public Container parse(String _value) {
        Date dateContainer = null;
        // The length must equal the pattern's length with quote characters removed, so the pattern
        // dd/MM/yyyy accepts only 10-character input.
        if (_value != null && _value.length() == getPattern().replace("'", "").length()) {
            SimpleDateFormat sdf = new SimpleDateFormat(getPattern(), EIApplication.getLocale());
            if (parseInUTC()) {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            // With a ParsePosition this overload returns null on failure instead of throwing.
            java.util.Date dateObject = sdf.parse(_value, new ParsePosition(0));
            if (dateObject != null) {
                dateContainer = new Date(dateObject);
            }
        }
        return dateContainer;
    }

    public abstract String getPattern();

    public boolean parseInUTC() {
        return false;
    }
}
