// Stand-in for the melsadex ad SDK: turns ad requests off when the remote settings disable the SDK.
package tv.melsadex.sdk.android.remoteConfig.circuitBreaker

import tv.melsadex.logger.SessionStorage
import tv.melsadex.sdk.android.remoteConfig.Config
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

class CircuitBreaker(
    sessionStorage: SessionStorage,
    crashReporter: MelsadexCrashReporter,
    private val settings: Config.Settings
) {
    fun isDisabled() = settings.sdkDisabled
}
