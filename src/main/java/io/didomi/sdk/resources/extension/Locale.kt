/*
 * Builds a locale code: empty without a language, the language alone without a country, else
 * language-country.
 */
package io.didomi.sdk.resources.extension

import java.util.Locale

internal fun Locale.toLocaleCode(): String {
    return if (this.language.isBlank()) {
        ""
    } else if (this.country.isBlank()) {
        this.language
    } else {
        "${this.language}-${this.country}"
    }
}
