// Stand-in for the melsadex ad SDK logger: console log, and a remote log that records its errors and events
// with the session's parameters in the console (nothing is sent).
package tv.melsadex.logger

import android.content.Context
import android.util.Log
import tv.melsadex.sdk.android.remoteConfig.Config

object ConsoleLog {
    fun i(tag: String, message: String) = Log.i(tag, message)
    fun d(tag: String, message: String) = Log.d(tag, message)
    fun v(tag: String, message: String) = Log.v(tag, message)
    fun w(tag: String, message: String) = Log.w(tag, message)
}

interface LoggableSession {
    fun mapParameters(map: MutableMap<String, String>): MutableMap<String, String>
    fun mapParameters(): MutableMap<String, String>
}

class SessionStorage {
    var pid = ""
    var appPackage = ""
    var appVersion = ""
    var sdkVersion = ""
    var osVersion = 0
}

abstract class RemoteLog {
    abstract fun sendError(exception: Exception)
    abstract fun sendEvent(name: String, key: String, value: String)
}

class NativeRemoteLog(
    context: Context,
    settings: Config.Settings,
    private val session: LoggableSession
) : RemoteLog() {

    override fun sendError(exception: Exception) {
        ConsoleLog.w("RemoteLog", "${exception.message} ${session.mapParameters()}")
    }

    override fun sendEvent(name: String, key: String, value: String) {
        ConsoleLog.d("RemoteLog", "$name $key=$value ${session.mapParameters()}")
    }
}
