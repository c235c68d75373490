/*
 * Gives DateParser a six-digit year and month pattern with no day.
 */
package com.ei.containers.date.parser;

/**
 * Parse a month such as "202412".
 */
public class YYYYMMParser extends DateParser {

    @Override
    public String getPattern() {
        return "yyyyMM";
    }
}
