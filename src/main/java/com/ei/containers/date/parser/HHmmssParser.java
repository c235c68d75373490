/*
 * Gives DateParser a colon-separated 24-hour pattern with seconds.
 */
package com.ei.containers.date.parser;

/**
 * Parse a time such as "21:05:30".
 */
public class HHmmssParser extends DateParser {

    @Override
    public String getPattern() {
        return "HH:mm:ss";
    }
}
