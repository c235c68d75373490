/*
 * Forwards Custom Tabs service connect and disconnect events to a callback, passing the connected
 * client on connect; events are dropped once the weakly held callback has been collected.
 */
package com.ei.utils.chrome.shared

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import java.lang.ref.WeakReference

internal class ServiceConnection(connectionCallback: ServiceConnectionCallback) :
    CustomTabsServiceConnection() {
    /**
     * Held weakly so this connection does not keep the callback alive.
     */
    private val connectionCallback = WeakReference<ServiceConnectionCallback?>(connectionCallback)

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        connectionCallback.get()?.onServiceConnected(client)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        connectionCallback.get()?.onServiceDisconnected()
    }
}
