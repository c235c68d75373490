/*
 * Holds the country-prefix and French-length constants, plus a helper that removes the 4-character
 * prefix only from 27-character values.
 */
package com.ei.containers.ribIban

internal const val FRENCH_IBAN_LENGTH = 27
internal const val BELGIAN_IBAN_FORMAT = "BE"
internal const val GERMAN_IBAN_FORMAT = "DE"
internal const val MOROCCO_IBAN_FORMAT = "MA"
internal const val SPAIN_IBAN_FORMAT = "ES"

fun getFrenchRib(rawValue: String): String {
    return if (rawValue.length == FRENCH_IBAN_LENGTH) rawValue.substring(4) else rawValue
}
