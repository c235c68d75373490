/*
 * Adds string helpers for ASCII cleanup and non-throwing integer parsing.
 */
package com.ei.extensions

import java.text.Normalizer

fun String.normalize(): String {
    return try {
        // NFD splits accents into combining marks, which the first replace removes; for example,
        // "Café-1" becomes "Cafe1".
        Normalizer.normalize(this, Normalizer.Form.NFD)
            .replace("[^\\p{ASCII}]".toRegex(), "")
            .replace("[^\\w. ]".toRegex(), "")
    } catch (ex: Exception) {
        this
    }
}

fun String.toSafeIntOrNull(): Int? {
    return try { Integer.parseInt(this) } catch(ex: Exception) { null }
}
