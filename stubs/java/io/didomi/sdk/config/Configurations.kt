// Stand-in for the Didomi consent SDK 1.x: the app and SDK configurations and the repository that holds them.
package io.didomi.sdk.config

import io.didomi.sdk.Purpose

/**
 * Only hands back the configurations it was given; the Didomi SDK's own repository loads the app
 * and SDK configurations itself.
 */
class ConfigurationRepository(
    private val appConfiguration: AppConfiguration?,
    private val sdkConfiguration: SDKConfiguration?
) {
    fun getAppConfiguration() = appConfiguration

    fun getSdkConfiguration() = sdkConfiguration
}

class AppConfiguration(
    val app: App? = null,
    val languages: Languages? = null,
    val notice: Notice? = null,
    val preferences: Preferences? = null,
    val textsConfiguration: Map<String, Map<String, String>>? = null
) {
    class App(val name: String? = null, val privacyPolicyURL: String? = null)

    class Languages(val enabled: Set<String>? = null, val defaultLanguage: String? = null)

    class Notice(val content: Content? = null) {
        class Content(
            val noticeText: Map<String, String>? = null,
            val agreeButtonLabel: Map<String, String>? = null,
            val learnMoreButtonLabel: Map<String, String>? = null
        )
    }

    class Preferences(val content: Content? = null) {
        class Content(
            val agreeToAll: Map<String, String>? = null,
            val disagreeToAll: Map<String, String>? = null,
            val save: Map<String, String>? = null,
            val text: Map<String, String>? = null,
            val title: Map<String, String>? = null,
            val textVendors: Map<String, String>? = null,
            val subTextVendors: Map<String, String>? = null
        )
    }
}

class SDKConfiguration(val languages: Languages? = null, val purposes: List<Purpose> = listOf()) {
    val iabPurposeIdsToDidomi = mutableMapOf<String, String>()
    val didomiPurposeIdsToIab = mutableMapOf<String, String>()

    class Languages(
        val defaultLanguage: String? = null,
        val available: Set<String>? = null,
        val defaultCountries: Map<String, String?>? = null
    )
}
