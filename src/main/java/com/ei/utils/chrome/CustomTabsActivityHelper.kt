/*
 * Manages a connection to a browser's Custom Tabs service and opens URLs in a custom tab.
 * bindCustomTabsService finds a supporting browser and binds to it, and onServiceConnected stores
 * the client and warms it up. After that, the session property lazily creates one
 * CustomTabsSession that forwards navigation events to navigationCallback. openCustomTab builds
 * the tab intent with that session, or with none if not yet connected, optionally asks for
 * confirmation through a dialog, and uses a caller-supplied fallback intent when no browser
 * supports custom tabs. unbindCustomTabsService and onServiceDisconnected clear the client and
 * session so the next bind starts over.
 */
package com.ei.utils.chrome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import com.ei.dialogs.EIDialog
import com.ei.dialogs.EIValidateDialog
import com.ei.dialogs.listener.EIValidateDialogListener
import com.ei.utils.chrome.shared.ServiceConnection
import com.ei.utils.chrome.shared.ServiceConnectionCallback

/**
 * This is a helper class to manage the connection to the Custom Tabs Service.
 */
class CustomTabsActivityHelper(val context: Context, val navigationCallback: NavigationCallback? = null) :
    ServiceConnectionCallback {
    /**
     * Non-null from a bind until unbindCustomTabsService, and it guards the unbind call.
     */
    private var connection: CustomTabsServiceConnection? = null
    private var connectionCallback: ConnectionCallback? = null
    /**
     * Set only by onServiceConnected and cleared on disconnect or unbind; bindCustomTabsService
     * returns early while it is non-null.
     */
    private var client: CustomTabsClient? = null
    /**
     * Backing cache for session, reused until the client goes away.
     */
    private var customTabsSession: CustomTabsSession? = null
    /**
     * Creates the session at most once per connected client: with no client the cache is dropped
     * and null returned, otherwise the cached session is returned or a new one is made.
     */
    private val session: CustomTabsSession?
        get() {

            if (client == null) {
                customTabsSession = null
            } else if (customTabsSession == null) {
                // Without navigationCallback the session is created with a null callback, so
                // navigation events are not reported.
                val callback = navigationCallback?.let {
                    object : CustomTabsCallback() {
                        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                            // Event codes not listed here are ignored.
                            when (navigationEvent) {
                                NAVIGATION_STARTED -> {
                                    it.onNavigationStarted(extras)
                                }
                                NAVIGATION_FINISHED -> {
                                    it.onNavigationFinished(extras)
                                }
                                NAVIGATION_FAILED -> {
                                    it.onNavigationFailed(extras)
                                }
                                NAVIGATION_ABORTED -> {
                                    it.onNavigationAborted(extras)
                                }
                                TAB_SHOWN -> {
                                    it.onTabShown(extras)
                                }
                                TAB_HIDDEN -> {
                                    it.onTabHidden(extras)
                                }
                            }
                        }
                    }
                }
                // If newSession yields null, the cache stays empty and the next access tries
                // again.
                customTabsSession = client?.newSession(callback)
            }
            return customTabsSession
        }

    /**
     * Starts the given CustomTabsIntent from the host activity.
     *
     * @param activity The host activity.
     * @param customTabsIntent the CustomTabsIntent to start.
     */
    private fun startCustomTab(activity: FragmentActivity, customTabsIntent: CustomTabsIntent) {
        // Request code 1 is the same one the fallback launch uses, so the host activity sees both
        // under one code in onActivityResult.
        ActivityCompat.startActivityForResult(activity, customTabsIntent.intent, 1, customTabsIntent.startAnimationBundle)
    }

    /**
     * Binds the Activity to the Custom Tabs Service.
     * @param activity the activity to be bound to the service.
     */
    fun bindCustomTabsService(activity: Activity) {
        if (client != null) {
            return
        }
        val packageName = CustomTabsHelper.getPackageNameToUse(activity)
        // With no supporting browser nothing is bound, so client stays null and mayLaunchUrl keeps
        // returning false.
        if (packageName != null) {
            connection = ServiceConnection(this)
            // The client is not available yet here; it arrives later through onServiceConnected on
            // this helper.
            CustomTabsClient.bindCustomTabsService(activity, packageName, connection!!)
        }
    }

    /**
     * A Callback for when the service is connected or disconnected. Use those callbacks to
     * handle UI changes when the service is connected or disconnected.
     */
    interface ConnectionCallback {
        /**
         * Called when the service is connected.
         */
        fun onCustomTabsConnected()

        /**
         * Called when the service is disconnected.
         */
        fun onCustomTabsDisconnected()
    }

    /**
     * Returns false when not connected or when no session could be created, and otherwise returns
     * the session's own answer.
     */
    fun mayLaunchUrl(uri: Uri, extras: Bundle, otherLikelyBundles: List<Bundle>): Boolean {
        if (client == null) {
            return false
        }
        val customTabsSession = session
        return if (customTabsSession != null) {
            customTabsSession.mayLaunchUrl(uri, extras, otherLikelyBundles)
        } else false
    }

    override fun onServiceConnected(client: CustomTabsClient?) {
        this.client = client
        // The client is warmed up as soon as it arrives, with flags 0.
        client?.warmup(0L)
        connectionCallback?.onCustomTabsConnected()
    }

    override fun onServiceDisconnected() {
        // Dropping both means that, after a rebind, the next session access builds a new session
        // for the new client.
        this.client = null
        customTabsSession = null
        connectionCallback?.onCustomTabsDisconnected()
    }

    fun openCustomTab(
        activity: FragmentActivity,
        url: String,
        colorToolbar: Int? = null,
        colorSecondaryToolbar: Int? = null,
        closeBitmap: Bitmap? = null,
        fallbackTitle: String? = null,
        fallbackCallback: CustomTabFallback? = null,
        fallbackEnableJS: Boolean = false,
        externalBrowserWarningPopup: EIValidateDialog?,
        onUserWantsToCancelOpenBrowser: (() -> Unit)?
    ) {
        // CustomTabsHelper caches this after its first lookup, so it matches the package chosen at
        // bind time.
        val packageName = CustomTabsHelper.getPackageNameToUse(activity)
        // session is null when the service is not connected, and the builder then makes an intent
        // without a session.
        val builder = CustomTabsIntent.Builder(session)
        val asUri = Uri.parse(url)
        // Each optional style is applied only when supplied; otherwise the browser default stays.
        colorToolbar?.let {
            builder.setToolbarColor(colorToolbar)
        }
        colorSecondaryToolbar?.let {
            builder.setSecondaryToolbarColor(colorSecondaryToolbar)
        }
        closeBitmap?.let{
            builder.setCloseButtonIcon(closeBitmap)
        }
        builder.apply {
            setShowTitle(true)
            enableUrlBarHiding()
        }

        // If we cant find a package name, it means there's no browser that supports
        // Chrome Custom Tabs installed. So, we fall back to the fallback intent
        if (packageName == null) {
            // With no fallbackCallback there is no intent, so nothing is started.
            fallbackCallback?.getFallbackIntent(
                activity,
                url,
                fallbackTitle,
                fallbackEnableJS
            )?.let {
                activity.startActivityForResult(it, 1)
            }
        } else {
            // The intent is pinned to the chosen browser package and given the URL as its data, so
            // no other app is offered.
            val customTabsIntent = builder.build().also {
                it.intent.setPackage(packageName)
                it.intent.data = asUri
            }
            // With a warning dialog the tab opens only on OK, and cancel is routed to
            // dialogWasDismissed, so both cancel and dismiss call onUserWantsToCancelOpenBrowser.
            if (externalBrowserWarningPopup != null) {
                externalBrowserWarningPopup.setDialogListener(object : EIValidateDialogListener {
                    override fun cancelWasPressed(dialog: EIDialog?) {
                        dialogWasDismissed(dialog)
                    }

                    override fun okWasPressed(dialog: EIDialog?) {
                        startCustomTab(activity, customTabsIntent)
                    }

                    override fun dialogWasDismissed(dialog: EIDialog?) {
                        onUserWantsToCancelOpenBrowser?.invoke()
                    }
                })
                externalBrowserWarningPopup.show(activity.supportFragmentManager, null)
            } else {
                startCustomTab(activity, customTabsIntent)
            }
        }
    }

    /**
     * Unbinds the Activity from the Custom Tabs Service.
     * @param activity the activity that is connected to the service.
     */
    fun unbindCustomTabsService(activity: Activity) {
        // No-op when bind never created a connection, as when no supporting browser exists, or
        // after an earlier unbind.
        if (connection == null) {
            return
        }
        activity.unbindService(connection!!)
        // Clearing client lets a later bindCustomTabsService bind again, and it makes session drop
        // its cache.
        client = null;
        customTabsSession = null;
        connection = null;
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    interface NavigationCallback{
        fun onNavigationAborted(extras: Bundle?){}
        fun onNavigationFailed(extras: Bundle?){}
        fun onNavigationFinished(extras: Bundle?){}
        fun onNavigationStarted(extras: Bundle?){}
        fun onTabHidden(extras: Bundle?){}
        fun onTabShown(extras: Bundle?){}
    }

    interface CustomTabFallback {
        /**
         * Must return a non-null Intent, which is started with request code 1 when no custom tabs
         * browser is found.
         */
        fun getFallbackIntent(activity: Activity, url: String, title: String?, enableJS: Boolean): Intent
    }
}
