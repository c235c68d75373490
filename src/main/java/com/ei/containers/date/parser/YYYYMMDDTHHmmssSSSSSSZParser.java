/*
 * Reads a timestamp with six fraction digits by rewriting the fraction before DateParser sees it,
 * and asks for UTC.
 */
package com.ei.containers.date.parser;

import com.ei.containers.common.Container;

/**
 * Parse a UTC date and time with microseconds such as "2024-12-31T21:05:30.123456Z".
 */
public class YYYYMMDDTHHmmssSSSSSSZParser extends DateParser {

    @Override
    public Container parse(String _value) {
        // SimpleDateFormat reads the six "S" digits as a number of milliseconds, so the first
        // three are moved behind zeros: ".123456" becomes ".000123", i.e. 123 ms.
        if (_value != null && _value.length() == getPattern().replace("'", "").length()) {
            // Only text of exactly 27 characters, the unquoted pattern length, is rewritten, and
            // its last three digits are dropped; other lengths pass through unchanged.
            _value = _value.substring(0, 20) + "000" + _value.substring(20, 23) + _value.substring(26);
        }
        return super.parse(_value);
    }

    @Override
    public String getPattern() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";
    }

    @Override
    public boolean parseInUTC() {
        return true;
    }
}
