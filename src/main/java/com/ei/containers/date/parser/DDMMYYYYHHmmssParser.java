/*
 * Gives DateParser a day-first pattern with slashes and 24-hour time.
 */
package com.ei.containers.date.parser;

/**
 * Parse a date and time such as "31/12/2024 21:05:30".
 */
public class DDMMYYYYHHmmssParser extends DateParser {

    @Override
    public String getPattern() {
        return "dd/MM/yyyy HH:mm:ss";
    }
}
