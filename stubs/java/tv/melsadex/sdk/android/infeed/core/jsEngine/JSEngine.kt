// Stand-in for the melsadex ad SDK: the script engine the ad core runs in, and its commands.
package tv.melsadex.sdk.android.infeed.core.jsEngine

import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.LoggerInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.PreferencesInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface

interface JSEngine {
    fun addInterface(name: String, interfaceObject: CoreOutput)
    fun addInterface(name: String, interfaceObject: ApplicationInterface)
    fun addInterface(name: String, interfaceObject: DeviceInterface)
    fun addInterface(name: String, interfaceObject: LoggerInterface)
    fun addInterface(name: String, interfaceObject: NetworkInterface)
    fun addInterface(name: String, interfaceObject: PreferencesInterface)
    fun addInterface(name: String, interfaceObject: SDKInterface)
    fun addInterface(name: String, interfaceObject: UserInterface)
    fun evaluateScript(script: String)
    fun runCommand(command: JsCommand)
}

fun interface JsCommand {
    fun toScript(): String
}
