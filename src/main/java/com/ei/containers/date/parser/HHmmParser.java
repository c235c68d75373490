/*
 * Gives DateParser a pattern of 24-hour hours and minutes, colon separated.
 */
package com.ei.containers.date.parser;

/**
 * Parse a time such as "21:05".
 */
public class HHmmParser extends DateParser {

    @Override
    public String getPattern() {
        return "HH:mm";
    }
}
