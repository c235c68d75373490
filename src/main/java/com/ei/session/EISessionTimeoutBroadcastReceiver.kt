/*
 * Target of the session timeout alarm: its foreground callback asks EISessionManager to
 * disconnect, which only acts once the session has expired.
 */
package com.ei.session

import android.content.Context
import android.content.Intent
import com.ei.controls.broadcast.EIBroadcastReceiver

class EISessionTimeoutBroadcastReceiver : EIBroadcastReceiver() {
    override fun onReceiveInForeground(context: Context?, intent: Intent?) {
        EISessionManager.disconnect(fromSessionTimeoutBroadcast = true)
    }

    override fun onReceiveInBackground(context: Context?, intent: Intent?) {}
}
