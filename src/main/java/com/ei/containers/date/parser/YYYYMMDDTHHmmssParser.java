/*
 * Gives DateParser the dashed date, a quoted literal T and a 24-hour time pattern.
 */
package com.ei.containers.date.parser;

/**
 * Parse a web service date and time such as "2024-12-31T21:05:30".
 */
public class YYYYMMDDTHHmmssParser extends DateParser {

    @Override
    public String getPattern() {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }
}
