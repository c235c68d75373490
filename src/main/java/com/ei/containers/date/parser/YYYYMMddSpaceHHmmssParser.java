/*
 * Gives DateParser a dashed date and 24-hour time joined by one space.
 */
package com.ei.containers.date.parser;

/**
 * Parse a date and time such as "2024-12-31 21:05:30".
 */
public class YYYYMMddSpaceHHmmssParser extends DateParser {

    @Override
    public String getPattern() {
        return "yyyy-MM-dd HH:mm:ss";
    }
}
