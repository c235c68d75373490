package io.didomi.sdk.resources

import io.didomi.sdk.Log
import io.didomi.sdk.common.extension.transform
import io.didomi.sdk.config.ConfigurationRepository
import io.didomi.sdk.resources.extension.toLocaleCode
import io.didomi.sdk.testing.OpenForTesting
import io.didomi.sdk.utils.TextHelper
import java.util.Locale

/**
 * An helper class to help providing translated text to the UI.
 */
@OpenForTesting
internal open class LanguagesHelper(
    private val configurationRepository: ConfigurationRepository,
    private val resourcesHelper: ResourcesHelper
) {

    /**
     * The language to fallback on if the device's language is not supported or enabled.
     */
    private val defaultLanguage by lazy {
        // The app configuration takes priority over the SDK configuration, and "en" is the last
        // resort. Being lazy, the value is fixed at first use and not re-read by resetLanguage.
        configurationRepository.getAppConfiguration()?.languages?.defaultLanguage ?:
        configurationRepository.getSdkConfiguration()?.languages?.defaultLanguage ?:
        "en"
    }

    /**
     * The languages enabled for this app that are also available in the SDK.
     */
    private val enabledLanguages: Set<String> by lazy {
        val enabledLanguages = configurationRepository.getAppConfiguration()?.languages?.enabled ?: setOf()
        val availableLanguages = configurationRepository.getSdkConfiguration()?.languages?.available ?: setOf()
        // Keeps only app-enabled languages that LocaleHelper.any finds among the SDK's available
        // ones. If either list is missing, the set is empty.
        enabledLanguages.filter { LocaleHelper.any(availableLanguages, it) }.toSet()
    }

    /**
     * The selected locale.
     */
    var selectedLocale: Locale = Locale.getDefault()

    /**
     * The selected language code, taken from the selected locale.
     */
    open val selectedLanguage: String
        get() = selectedLocale.toLocaleCode()

    // Texts
    private lateinit var distributedTexts: Map<String, Map<String, String>>
    private lateinit var textsConfiguration: Map<String, Map<String, String>>
    private lateinit var consolidatedTexts: Map<String, Map<String, String>>
    private lateinit var macros: Map<String, String>

    /**
     * Selects the initial locale and loads the texts.
     */
    init {
        // Order matters: loadTexts reads selectedLocale through transform calls only later, but
        // selectInitialLocale touches the lazy enabledLanguages and defaultLanguage first, so both
        // are read from the configuration at construction.
        selectInitialLocale()
        loadTexts()
    }

    private fun loadTexts() {
        distributedTexts = buildDistributedTexts()
        textsConfiguration = configurationRepository.getAppConfiguration()?.textsConfiguration ?: mapOf()
        // Entries from textsConfiguration replace distributed entries with the same key as whole
        // per-language maps, not language by language.
        consolidatedTexts = distributedTexts.toMutableMap().apply { putAll(textsConfiguration) }
        macros = buildMacros()
    }

    private fun buildDistributedTexts(): Map<String, Map<String, String>> {
        val texts = mutableMapOf<String, Map<String, String>>()

        // Put text collections in the distributed texts dictionary.
        // They'll be used first for the translation, then we'll fallback on the associated string resource
        // if the text key is not found in this dictionary.
        configurationRepository.getAppConfiguration()?.preferences?.content?.run {
            texts.putAll(
                mapOf(
                    "preferences.content.agreeToAll" to (agreeToAll ?: mapOf()),
                    "preferences.content.disagreeToAll" to (disagreeToAll ?: mapOf()),
                    "preferences.content.save" to (save ?: mapOf()),
                    "preferences.content.text" to (text ?: mapOf()),
                    "preferences.content.title" to (title ?: mapOf()),
                    "preferences.content.textVendors" to (textVendors ?: mapOf()),
                    "preferences.content.subTextVendors" to (subTextVendors ?: mapOf())
                )
            )
        }
        // Notice entries are added after preferences entries; the key prefixes differ, so none
        // overwrite each other.
        configurationRepository.getAppConfiguration()?.notice?.content?.run {
            texts.putAll(
                mapOf(
                    "notice.content.notice" to (noticeText ?: mapOf()),
                    "notice.content.dismiss" to (agreeButtonLabel ?: mapOf()),
                    "notice.content.learnMore" to (learnMoreButtonLabel ?: mapOf())
                )
            )
        }
        return texts
    }

    private fun buildMacros(): Map<String, String> {
        val app = configurationRepository.getAppConfiguration()?.app
        return mapOf(
            "{privacyPolicyURL}" to (app?.privacyPolicyURL ?: ""),
            "{websiteName}" to (app?.name ?: ""),
            "\"{website_name}\"" to (app?.name ?: "")
        )
    }

    /**
     * Uses the app and sdk config to see if a specific country code has been
     * configured that matches the current locale
     */
    private fun selectInitialLocale() {
        // Fetch config countries if available
        val defaultLanguageCountries = configurationRepository.getSdkConfiguration()?.languages?.defaultCountries

        // Check if default language enabled on this app
        val isDefaultInApp = LocaleHelper.any(enabledLanguages, defaultLanguage)

        // Check if device locale enabled on this app using countries from config or computer
        val matchLocale = LocaleHelper.anyMatch(enabledLanguages, defaultLanguageCountries, Locale.getDefault())

        // Priority: a device locale that matches an enabled language, then the default language if
        // it is enabled, then the first enabled language, then the SDK default or "en". The last
        // branch uses the SDK default even when the app config sets one.
        when {
            TextHelper.isLocaleString(matchLocale) -> selectedLocale = LocaleHelper.buildLocale(matchLocale)
            isDefaultInApp -> selectedLocale = LocaleHelper.buildLocale(defaultLanguage)
            enabledLanguages.isNotEmpty() -> selectedLocale = LocaleHelper.buildLocale(enabledLanguages.first())
            else -> selectedLocale = LocaleHelper.buildLocale(configurationRepository.getSdkConfiguration()?.languages?.defaultLanguage ?: "en")
        }
    }

    /**
     * Get a translation based on the selected language and the provided json translation
     */
    @JvmOverloads
    open fun getCustomTranslation(
        customContent: Map<String, String?>?,
        transform: StringTransformation = StringTransformation.NONE
    ): String {
        // Unlike getCustomTranslationWithDefault, this path applies no macros and has no fallback
        // for a missing language.
        return customContent?.get(selectedLanguage).transform(transform, selectedLocale)
    }

    /**
     * Get a translation based on the selected language and the provided json translation
     * Fallback to the key translation if it's not found
     */
    @JvmOverloads
    open fun getCustomTranslationWithDefault(
        customContent: Map<String, String?>?,
        key: String,
        transform: StringTransformation = StringTransformation.NONE
    ): String {
        // A missing entry for the selected language falls back to the string resource named by
        // key.
        return customContent?.get(selectedLanguage).applyMacros(macros, transform)
            ?: getTranslation(key, transform)
    }

    /**
     * Get a translation from configuration resources associated to a key.
     */
    open fun getText(key: String): Map<String, String>? {
        return consolidatedTexts[key]
    }

    /**
     * Get a translation from configuration resources associated to a key.
     */
    @JvmOverloads
    open fun getTranslatedText(
        key: String,
        transform: StringTransformation = StringTransformation.NONE,
        additionalMacros: Map<String, String>? = null
    ): String {
        // Lookup order: config text in the selected language, then in the default language, then
        // string resources in each of those languages, and finally the key itself. Blank results
        // count as missing at every step.
        getText(key)?.get(selectedLanguage)
            .applyMacros(mergeMacros(additionalMacros), transform)
            .takeUnless { it.isNullOrBlank() }?.let { return it }
        getText(key)?.get(defaultLanguage)
            .applyMacros(mergeMacros(additionalMacros), transform)
            .takeUnless { it.isNullOrBlank() }?.let { return it }
        // getTranslation returns the key when no resource exists, so this step already yields the
        // key rather than a blank string in that case.
        getTranslation(key, transform, additionalMacros, selectedLanguage)
            .takeUnless { it.isBlank() }?.let { return it }
        getTranslation(key, transform, additionalMacros, defaultLanguage)
            .takeUnless { it.isBlank() }?.let { return it }
        return key
    }

    /**
     * Get a translation from string resources associated to a key and a specific language.
     */
    @JvmOverloads
    open fun getTranslation(
        key: String?,
        transform: StringTransformation = StringTransformation.NONE,
        additionalMacros: Map<String, String>? = null,
        language: String = selectedLanguage
    ): String =
        if (key.isNullOrBlank())
            ""
        else
            resourcesHelper.getStringResourceByName(key, language).applyMacros(mergeMacros(additionalMacros), transform) ?: key

    /**
     * Resets the selected language to the initial one and reloads the texts.
     */
    fun resetLanguage() {
        selectInitialLocale()
        loadTexts()
    }

    /**
     * Updates the selected language if found.
     *
     * @return true if the selected language was found and updated; false otherwise.
     */
    fun updateSelectedLanguage(languageCode: String): Boolean {
        // The format is checked before matching, so malformed codes never reach
        // LocaleHelper.buildLocale.
        if (!TextHelper.isLocaleString(languageCode)) {
            Log.e("Error, language '$languageCode' doesn't fit the requested format")
            return false
        }

        val defaultLanguageCountries = configurationRepository.getSdkConfiguration()?.languages?.defaultCountries
        // Check if language exists (available) and enabled for this app
        val checkedLanguage = LocaleHelper.anyMatch(enabledLanguages, defaultLanguageCountries, LocaleHelper.buildLocale(languageCode))
        if (!TextHelper.isLocaleString(checkedLanguage)) {
            Log.e("Error, language '$languageCode' is not supported or not enabled.")
            return false
        }

        // On any failure while switching, the initial locale and texts are restored, and false is
        // returned.
        var languageWasUpdated = false
        try {
            selectedLocale = LocaleHelper.buildLocale(checkedLanguage)
            loadTexts()
            languageWasUpdated = true
        } catch (exception: Exception) {
            Log.e("Error, language '$checkedLanguage' is not supported.")
            // resetLanguage recomputes the initial locale, so a previously chosen language is not
            // kept.
            resetLanguage()
        }
        return languageWasUpdated
    }

    private fun mergeMacros(macros: Map<String, String>?): Map<String, String> {
        // Caller-supplied macros override the built-in ones when the keys are equal. A fresh map
        // is built on every call.
        return this.macros.toMutableMap().also { mutableMacros ->
            if (!macros.isNullOrEmpty()) {
                mutableMacros.putAll(macros)
            }
        }
    }

    /**
     * Null stays null so callers can fall back with ?:, while a blank string becomes "" and skips
     * macros and the transform. Macros with a blank value are never substituted, so their
     * placeholders stay in the text.
     */
    private fun String?.applyMacros(macros: Map<String, String>, transform: StringTransformation): String? {
        return when {
            this == null -> null
            this.isBlank() -> ""
            else -> {
                var result: String = this
                macros.forEach { macro ->
                    if (macro.value.isNotBlank()) {
                        // The "%"-prefixed form is replaced first so the "%" is consumed with the
                        // key. For example "%{websiteName}" becomes "Site" rather than "%Site".
                        result = result.replace("%${macro.key}", macro.value)
                            .replace(macro.key, macro.value)
                    }
                }
                result.transform(transform, selectedLocale)
            }
        }
    }

    companion object
}
