// Stand-in for the Didomi consent SDK 1.x: locale text helpers and the preferences title.
package io.didomi.sdk.utils

import io.didomi.sdk.config.ConfigurationRepository
import io.didomi.sdk.resources.LanguagesHelper

object RegEx {
    val LOCALE_SEPARATOR = Regex("[-_]")
}

object TextHelper {
    /** "fr", "fr-FR" or "fr_FR". */
    fun isLocaleString(value: String?): Boolean = value != null && Regex("[a-zA-Z]{2,3}([-_][a-zA-Z]{2,4})?").matches(value)
}

internal object PreferencesTitleUtil {
    /** The app's name from the configuration, else the translated default title. */
    fun getPreferencesTitle(configurationRepository: ConfigurationRepository, languagesHelper: LanguagesHelper): String =
        configurationRepository.getAppConfiguration()?.app?.name?.takeUnless { it.isBlank() }
            ?: languagesHelper.getTranslation("preferences_title")
}
