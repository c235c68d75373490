// Stand-in for the melsadex ad SDK: the remote configuration. None is fetched here: the defaults apply
// (the SDK is enabled).
package tv.melsadex.sdk.android.remoteConfig

import android.content.Context

class Config(val settings: Settings = Settings()) {
    class Settings(val sdkDisabled: Boolean = false)
}

class ConfigManager private constructor() {

    private val config = Config()

    fun fetchRemoteConfig(context: Context, url: String) {
    }

    fun getConfig(context: Context, url: String) = config

    companion object {
        private val instance = ConfigManager()

        fun getInstance() = instance
    }
}
