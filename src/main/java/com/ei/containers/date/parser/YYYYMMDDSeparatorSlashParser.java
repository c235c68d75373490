/*
 * Gives DateParser a slash-separated year-month-day pattern, year first.
 */
package com.ei.containers.date.parser;

/**
 * Parse a date such as "2024/12/31".
 */
public class YYYYMMDDSeparatorSlashParser extends DateParser {

    @Override
    public String getPattern() {
        return "yyyy/MM/dd";
    }
}
