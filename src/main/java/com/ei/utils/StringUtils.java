/*
 * Fills "%@" templates with values in order and capitalizes strings with the application locale.
 */
package com.ei.utils;

import com.ei.EIApplication;

public final class StringUtils {

    /**
     * Placeholder of the template strings, filled in order by fillString.
     */
    public static final String PLACEHOLDER = "%@";

    /**
     * Replaces the successive "%@" of the template with the values, in order. Placeholders left
     * without a value stay as they are; extra values are ignored; a null value is written "null".
     */
    public static String fillString(String template, String... values) {
        StringBuilder result = new StringBuilder();
        int start = 0;
        for (String value : values) {
            // The search starts after the last filled placeholder, so a value that itself contains
            // "%@" is never filled again.
            int index = template.indexOf(PLACEHOLDER, start);
            if (index < 0) {
                break;
            }
            // For example, fillString("%@ of %@", "1", "3") appends "" and "1", then " of " and
            // "3", then the empty rest, giving "1 of 3".
            result.append(template, start, index).append(value);
            start = index + PLACEHOLDER.length();
        }
        return result.append(template.substring(start)).toString();
    }

    /**
     * Upper-cases the first character with the application locale, e.g. "lundi 3" gives "Lundi 3".
     * Null and empty strings are returned as they are.
     */
    public static String capitalizeFirstLetter(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // The rest of the string keeps its case.
        return s.substring(0, 1).toUpperCase(EIApplication.getLocale()) + s.substring(1);
    }
}
