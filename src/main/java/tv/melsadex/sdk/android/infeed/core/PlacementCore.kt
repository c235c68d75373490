/*
 * Runs ad requests for one placement. Construction builds the shared bridges, config and remote
 * log, and starts an advertising-id lookup whose callback triggers a core update check. requestAd
 * refreshes the session details, consults a circuit breaker and, for native requests only, hands
 * creation to AdCore with this object as listener. The onCoreCreated callback keeps the core in
 * adCores and starts its load, and the core is removed once onCoreLoaded or onCoreFailed forwards
 * the outcome to the publisher's listener. Click and impression events pass straight through to
 * that listener.
 */
package tv.melsadex.sdk.android.infeed.core

import android.content.Context

import tv.melsadex.logger.NativeRemoteLog
import tv.melsadex.logger.SessionStorage
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.AdCoreUpdater
import tv.melsadex.sdk.android.infeed.AdPlacementListener
import tv.melsadex.sdk.android.infeed.AdRequest
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.NativeAdRequest
import tv.melsadex.sdk.android.infeed.fillSessionStorage
import tv.melsadex.sdk.android.infeed.core.jsEngine.AdCore
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Application
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Device
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Logger
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Preferences
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDK
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.User
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network.Network
import tv.melsadex.sdk.android.remoteConfig.Config
import tv.melsadex.sdk.android.remoteConfig.ConfigManager
import tv.melsadex.sdk.android.remoteConfig.circuitBreaker.CircuitBreaker
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

/**
 * Handles the initialisation and the ad requests through [AdCore]s, separately from the
 * [AdPlacement].
 *
 * @param context The [android.content.Context] used by the bridges and services.
 * @param placementId The id of the placement.
 * @param adPublisherListener The listener of the AdPlacement that receives the ad events.
 */
internal class PlacementCore(
    private val context: Context,
    private val placementId: Int,
    adPublisherListener: AdPlacementListener,
) : AdCore.Listener, AdServicesManager.OnAdvertisingIdAvailableListener {
    private val listener: AdPlacementListener = adPublisherListener
    private val servicesManager: AdServicesManager = AdServicesManager(context)
    /**
     * Fetched once per placement; its settings feed both the remote log and every circuit breaker
     * built in requestAd.
     */
    private val config: Config = ConfigManager.getInstance().getConfig(
        context,
        "https://cdn.adnova.example/media/sdk/1.0.3/remote_config_v4.json"
    )

    /**
     * One set of bridges is shared by every core this placement creates. The SDK bridge starts
     * with an empty mediation name and is replaced by requestAd when a request names a mediator.
     */
    private val bridges = Bridges(
        Application(context),
        Device(context),
        Logger(),
        Network(context),
        Preferences(context),
        SDK(""),
        User()
    )

    private val remoteLog: NativeRemoteLog = NativeRemoteLog(
        context, config.settings, AdSession(
            this.placementId, bridges.application, bridges.device, bridges.sdk, bridges.user
        )
    )

    /**
     * Holds each core from creation until it reports a load or failure, keeping it referenced
     * while it loads.
     */
    private val adCores = arrayListOf<AdCore>()
    private val coreUpdater: AdCoreUpdater = AdCoreUpdater(context, remoteLog)

    /**
     * The listener is set before the request is made so that the availability callback has
     * somewhere to go.
     */
    init {
        servicesManager.setListener(this)
        servicesManager.requestAdvertisingId()
    }

    /**
     * Request an Ad based on the provided Ad Request
     *
     * @param adRequest The [AdRequest] to request.
     */
    fun requestAd(adRequest: AdRequest) {
        val sessionStorage = SessionStorage()
        val mediationName = adRequest.adSettings.extras["mediation"]

        // The replacement persists, so a later request without a mediation extra reuses the
        // previous request's SDK bridge rather than the initial one.
        if (mediationName != null) bridges.setSdk(SDK(mediationName))
        // A new storage per request, filled from the current bridges, gives the circuit breaker
        // the pid, package, app, SDK and OS versions for this request.
        fillSessionStorage(
            sessionStorage,
            placementId,
            bridges.application,
            bridges.device,
            bridges.sdk
        )

        val circuitBreaker =
            CircuitBreaker(sessionStorage, MelsadexCrashReporter.getInstance(), config.settings)

        // Only NativeAdRequest leads to a core; any other request type fails at once with reason
        // code 11.
        when (adRequest) {
            is NativeAdRequest -> {
                // When the breaker reports disabled, no core is created and the listener gets a
                // failure with reason code 7 instead.
                if (circuitBreaker.isDisabled()) {
                    listener.onAdFailed(
                        AdFailedReason(
                            7,
                            "Adnova SDK has been disabled to prevent any issues in your app. Contact support-sdk@adnova.example if needed."
                        )
                    )
                } else {
                    AdCore.create(
                        context,
                        adRequest,
                        placementId,
                        bridges,
                        remoteLog,
                        this
                    )
                }
            }
            else -> {
                listener.onAdFailed(
                    AdFailedReason(
                        11,
                        "The ad request provide to the AdPlacement is not supported. Currently the only Ad request available is NativeAdRequest"
                    )
                )
            }
        }
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdImpression() {
        listener.onAdImpression()
    }

    /**
     * Adding before load keeps the core tracked even if load reports back synchronously.
     */
    override fun onCoreCreated(adRequest: AdRequest, adCore: AdCore) {
        adCores.add(adCore)
        adCore.load(context, placementId, adRequest)
    }

    /**
     * Removal happens before the listener call, so the core is untracked whatever the listener
     * does.
     */
    override fun onCoreLoaded(adCore: AdCore, nativeAd: NativeAd) {
        adCores.remove(adCore)
        listener.onAdLoaded(nativeAd)
    }

    override fun onCoreFailed(adCore: AdCore, error: AdFailedReason) {
        adCores.remove(adCore)
        listener.onAdFailed(error)
    }

    /**
     * The advertising id and its flags go unused here; the listener is cleared first so this
     * placement stops receiving these callbacks, then the core update check runs.
     */
    override fun onAdvertisingIdAvailable(
        advertisingId: String?, limitTracking: Boolean, extra: String?
    ) {
        servicesManager.setListener(null)
        coreUpdater.checkForUpdate()
    }
}
