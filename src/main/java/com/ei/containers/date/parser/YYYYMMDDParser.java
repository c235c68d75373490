/*
 * Gives DateParser an eight-digit year-month-day pattern without separators.
 */
package com.ei.containers.date.parser;

/**
 * Parse a date such as "20241231".
 */
public class YYYYMMDDParser extends DateParser {

    @Override
    public String getPattern() {
        return "yyyyMMdd";
    }
}
