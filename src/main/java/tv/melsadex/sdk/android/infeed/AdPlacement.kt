/*
 * Public entry point for one ad placement. Construction builds a PlacementCore on the application
 * context and starts a remote config fetch. requestAd initializes crash reporting with the
 * request's setting before passing the request to that core.
 */
package tv.melsadex.sdk.android.infeed

import android.content.Context
import tv.melsadex.sdk.android.infeed.core.PlacementCore
import tv.melsadex.sdk.android.remoteConfig.ConfigManager
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

class AdPlacement(
        private val context: Context,
        private val placementId: Int,
        adListener: AdPlacementListener
) {
    private val placementCore: PlacementCore

    init {
        val applicationContext = context.applicationContext
        placementCore = PlacementCore(applicationContext, placementId, adListener)

        ConfigManager.getInstance().fetchRemoteConfig(context, "https://cdn.example/media/sdk/1.0.3/remote_config_v4.json")
    }

    fun requestAd(adRequest: AdRequest) {
        MelsadexCrashReporter.initialize(context, placementId, adRequest.adSettings.crashReporterEnabled)

        placementCore.requestAd(adRequest)
    }
}
