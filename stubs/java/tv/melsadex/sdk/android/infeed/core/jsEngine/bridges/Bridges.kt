// Stand-in for the melsadex ad SDK: the objects the ad script reaches through the engine, and their set.
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network.Network

interface ApplicationInterface {
    fun bundleId(): String
    fun name(): String
    fun version(): String
}

interface DeviceInterface {
    fun os(): String
    fun osVersion(): String
}

interface LoggerInterface {
    fun verbose(value: String)
}

interface PreferencesInterface

interface UserInterface {
    fun systemOptout(): Boolean
}

interface SDKInterface {
    fun version(): String
    fun mediator(): String
}

interface NetworkInterface

interface CoreOutput

class SDK(private val mediatorName: String) : SDKInterface {
    @JavascriptInterface override fun version() = "1.0.3"

    @JavascriptInterface override fun mediator() = mediatorName
}

class Bridges(
    val application: Application,
    val device: Device,
    val logger: Logger,
    val network: Network,
    val preferences: Preferences,
    sdk: SDK,
    val user: User
) {
    private var currentSdk = sdk
    val sdk: SDK get() = currentSdk

    fun setSdk(sdk: SDK) {
        currentSdk = sdk
    }
}
