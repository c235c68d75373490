/*
 * Gives DateParser a fourteen-digit pattern, year first, with no separators.
 */
package com.ei.containers.date.parser;

/**
 * Parse a date and time such as "20241231210530".
 */
public class YYYYMMDDHHmmssParser extends DateParser {

    @Override
    public String getPattern() {
        return "yyyyMMddHHmmss";
    }
}
