package io.didomi.sdk.resources

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.testing.OpenForTesting

/**
 * This class manages all resources used as strings, textual stuff that can be used by the developers to
 * override the default values
 */
@OpenForTesting
internal open class ResourcesHelper(
    private val baseResources: Resources,
    private val contextHelper: ContextHelper,
    language: String?
) {
    /**
     * Tag of the locale the current resources were built with. Its null initializer must stay
     * above init, or it would overwrite the tag set by applyLanguage.
     */
    private var languageTag: String? = null
    private var resources: Resources
    private val packageName: String = contextHelper.getPackageName()

    init {
        resources = applyLanguage(language)
    }

    private fun applyLanguage(language: String?): Resources {
        // Works on a copy so the configuration of baseResources is never modified.
        val configuration = Configuration(baseResources.configuration)

        // setLocale is only available from API 17. Older versions set the field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(LocaleHelper.buildLocale(language))
        } else {
            configuration.locale = LocaleHelper.buildLocale(language)
        }

        // A separate Resources instance shares the assets and metrics but uses the localized
        // configuration.
        val resources = Resources(baseResources.assets, baseResources.displayMetrics, configuration)

        this.languageTag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Use local consumed configuration and not the basic one
            configuration.locales[0].toLanguageTag()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Use local consumed configuration and not the basic one
            configuration.locale.toLanguageTag()
        } else {
            // Use local consumed configuration and not the basic one
            val locale = configuration.locale
            val country = locale.country
            // toLanguageTag can't be used before lollipop, so use the two parts locale format
            if (country.isNullOrBlank()) {
                // A locale without a country gives "fr" rather than "fr-".
                configuration.locale.language
            } else {
                "${configuration.locale.language}-${configuration.locale.country}"
            }
        }

        return resources
    }

    open fun getDensity(): Float {
        return resources.displayMetrics.density
    }

    open fun getStringResourceByName(resourceName: String?, language: String?): String? {
        // Rebuilds only when the language changes. "fr_CA" and "fr-CA" match, but a null or blank
        // language never does, so each such call rebuilds with the device default.
        if (!LocaleHelper.matches(language, languageTag)) {
            resources = applyLanguage(language)
        }
        // For example, "title" looks up "didomi_title". A null name gives "didomi_null".
        val name = String.format("didomi_%s", resourceName)

        val stringIdentifier = resources.getIdentifier(name, "string", packageName)

        // getIdentifier returns 0 when the host package has no such string, so the result is null.
        return if (stringIdentifier != 0) {
            resources.getString(stringIdentifier)
        } else null
    }
}
