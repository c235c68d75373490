package io.didomi.sdk.resources

import io.didomi.sdk.resources.extension.toLocaleCode
import io.didomi.sdk.utils.RegEx
import io.didomi.sdk.utils.TextHelper
import java.util.Locale

internal object LocaleHelper {

    @JvmStatic
    private fun findLocale(locales: Set<String>, locale: String): String? {
        // Compares each supported entry with only the language part of locale, case-insensitively,
        // so entry "fr" matches "fr-CA" but entry "fr-FR" never matches "fr". Returns the first
        // hit in set order.
        return locales.firstOrNull { it.equals(RegEx.LOCALE_SEPARATOR.split(locale, 0)[0], ignoreCase = true) }
    }

    /**
     * Checks if the given locale is part of the supported languages
     * @param locales supported languages to be matched against
     * @param locale locale code to check against the supported languages
     */
    @JvmStatic
    fun any(locales: Set<String>?, locale: String?): Boolean {
        // A null or empty set, or a null or blank locale, never matches.
        if (locales.isNullOrEmpty() || locale.isNullOrBlank()) {
            return false
        }

        return locales.firstOrNull { matches(it, locale) } != null
    }

    /**
     * Tries to find a locale in the given list of available locales that matches the device locale
     * @param defaultLocale The default locale to match
     * @param defaultCountries The default countries (language-regions) to optionally find the right language formatting
     * @param locales Locales to be matched against
     */
    @JvmStatic
    fun anyMatch(locales: Set<String>?, defaultCountries: Map<String, String?>?, defaultLocale: Locale?): String? {
        if (locales.isNullOrEmpty() || defaultLocale == null) {
            return null
        }

        // For example, Locale("fr", "CA") gives "fr-CA" and Locale("fr") gives "fr".
        val defaultLocaleCode = defaultLocale.toLocaleCode()

        // We found an exact match for the device locale
        if (locales.any { matches(it, defaultLocaleCode) }) {
            // If several entries match, the first in the set's iteration order wins.
            return locales.firstOrNull { matches(it, defaultLocaleCode) }
        }

        // We have a set of default countries to help matching
        return if (!defaultCountries.isNullOrEmpty()) {
            val defaultLanguage = defaultLocale.language
            // Maps a language to its preferred region, such as "fr" to "FR". The value may be null
            // or absent.
            val country = defaultCountries[defaultLanguage]

            // We're looking for the default language.
            if (!country.isNullOrBlank() && any(locales, "$defaultLanguage-$country")) {
                "$defaultLanguage-$country"
            } else {
                // This is the fallback when no country is configured or "lang-country" is
                // unsupported. Only a language-only entry can be found here.
                findLocale(locales, defaultLanguage)
            }
        } else {
            findLocale(locales, defaultLocale.language)
        }
    }

    /**
     * Matches two locales together, returns true if they represent the same locale
     * @return true if the two locales match
     */
    @JvmStatic
    fun matches(locale1: String?, locale2: String?): Boolean {
        // Null or blank values never match, not even each other.
        if (locale1.isNullOrBlank() || locale2.isNullOrBlank()) {
            return false
        }

        // True if they are equal or if they are equal once we forced the separator to "-"
        return locale1.equals(locale2, ignoreCase = true) ||
            RegEx.LOCALE_SEPARATOR.replace(locale1, "-")
                .equals(RegEx.LOCALE_SEPARATOR.replace(locale2, "-"), ignoreCase = true)
    }

    fun buildLocale(language: String?): Locale {
        // Anything that is not a locale string falls back to the device default locale.
        return if (!TextHelper.isLocaleString(language)) {
            Locale.getDefault()
        } else {
            // The check above is not known to the compiler, so the cast is needed to use language
            // as non-null.
            language as String
            if (RegEx.LOCALE_SEPARATOR.containsMatchIn(language)) {
                val localeCodes = RegEx.LOCALE_SEPARATOR.split(language, 0)
                // Only the first two parts are used, as in "fr_ca" to Locale("fr", "CA"). Casing
                // with Locale.ENGLISH avoids locale-dependent case rules such as the Turkish
                // dotted i.
                Locale(localeCodes[0].lowercase(Locale.ENGLISH), localeCodes[1].uppercase(Locale.ENGLISH))
            } else {
                Locale(language)
            }
        }
    }
}
