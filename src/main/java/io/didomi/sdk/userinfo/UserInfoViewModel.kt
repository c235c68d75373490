/*
 * Builds the fixed strings for a user information screen once, at construction: a title, a
 * heading, a label shown after copying, and a body text. The body joins three translated sections
 * with blank lines between them: the encoded consent token, the user ID and the SDK version. Every
 * value is computed in a property initializer, so later changes to consent or user data do not
 * show until a new instance is created.
 */
package io.didomi.sdk.userinfo

import android.util.Base64
import androidx.lifecycle.ViewModel
import io.didomi.sdk.ConsentRepository
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.config.ConfigurationRepository
import io.didomi.sdk.resources.LanguagesHelper
import io.didomi.sdk.user.UserRepository
import io.didomi.sdk.utils.PreferencesTitleUtil

internal class UserInfoViewModel(
    configurationRepository: ConfigurationRepository,
    private val consentRepository: ConsentRepository,
    private val contextHelper: ContextHelper,
    private val languagesHelper: LanguagesHelper,
    private val userRepository: UserRepository
) : ViewModel() {

    val appTitle: String =
        PreferencesTitleUtil.getPreferencesTitle(configurationRepository, languagesHelper)

    val contentTitle: String =
        languagesHelper.getTranslation(key = "user_information_title")

    /**
     * The builders read only properties set from constructor parameters, and those are already
     * assigned when this initializer runs.
     */
    val contentText: String =
        buildTokenText() + "\n\n" + buildUserIdText() + "\n\n" + buildSdkVersionText()

    val copiedLabel: String =
        languagesHelper.getTranslation(key = "user_information_copied")

    private fun buildSdkVersionText(): String {
        val sdkVersionText =
            languagesHelper.getTranslation(key = "user_information_sdk_version") + " " + contextHelper.getSDKVersionName()

        return sdkVersionText
    }

    private fun buildTokenText(): String {
        // Serializes the token to JSON, then encodes it as Base64 with NO_WRAP so the token stays
        // on one line of the body text.
        val token =
            consentRepository.consentToken.toJSON().toString().toByteArray().let { byteArray: ByteArray ->
                Base64.encodeToString(byteArray, Base64.NO_WRAP)
            }

        return languagesHelper.getTranslation(key = "user_information_token") + ":\n" + token
    }

    private fun buildUserIdText(): String {
        val userId = userRepository.getUserId()
        return languagesHelper.getTranslation(key = "user_information_user_id") + ":\n" + userId
    }
}
