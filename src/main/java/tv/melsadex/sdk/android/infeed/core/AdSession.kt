/*
 * Supplies the parameters attached to this placement's remote log entries. Each time a map is
 * built it reads app, SDK, device and user details afresh from the bridge interfaces and stores
 * them under short keys.
 */
package tv.melsadex.sdk.android.infeed.core

import tv.melsadex.logger.LoggableSession
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface

internal class AdSession(
    private val pid: Int,
    private val application: ApplicationInterface,
    private val device: DeviceInterface,
    private val sdk: SDKInterface,
    private val user: UserInterface,
) : LoggableSession {
    /**
     * Fills and returns the same map it is given, so existing entries under these ten keys are
     * overwritten and other entries stay. "opt" is "1" when the user has a system-level opt-out,
     * else "0".
     */
    override fun mapParameters(map: MutableMap<String, String>): MutableMap<String, String> {
        map["pid"] = pid.toString()
        map["type"] = "nat"
        map["app"] = application.name()
        map["bundle"] = application.bundleId()
        map["appv"] = application.version()
        map["sdk"] = sdk.version()
        map["med"] = sdk.mediator()
        map["os"] = device.os()
        map["osv"] = device.osVersion()
        map["opt"] = if (user.systemOptout()) "1" else "0"
        return map
    }

    /**
     * Starts from an empty map, so the result holds exactly the ten keys above.
     */
    override fun mapParameters(): MutableMap<String, String> {
        return mapParameters(mutableMapOf())
    }
}
