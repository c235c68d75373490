/*
 * Null-tolerant string checks and a folding of strings into search keys.
 */
package com.e_i.presse.core.utils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * String helpers of the application.
 */
public class StringUtils {

    /**
     * @return true when the string is null or has no character
     */
    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Folds a string for searching: accents dropped, lower case, surrounding spaces trimmed, so
     * "Évian " and "evian" give the same key. A null string stays null.
     */
    public static String normalizeString(String string) {
        if (string == null) {
            return null;
        }
        // NFD splits accented letters into a base letter plus combining marks, which \p{M}
        // removes; the root locale keeps lower-casing independent of the device language.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }
}
