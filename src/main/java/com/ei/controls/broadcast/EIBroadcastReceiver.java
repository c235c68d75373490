/*
 * Sends each broadcast to exactly one of two abstract handlers, chosen by the session manager's
 * foreground flag when the broadcast arrives. onReceive is final, so subclasses cannot skip this
 * split.
 */
package com.ei.controls.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ei.session.EISessionManager;

/**
 * Receiver that hands each broadcast to a foreground or a background handler, depending on whether
 * the application is in the foreground when it arrives.
 */
public abstract class EIBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The flag is read per broadcast, so the same receiver switches handlers as the app moves
        // between foreground and background.
        if (EISessionManager.Companion.getInForeground()) {
            onReceiveInForeground(context, intent);
        } else {
            onReceiveInBackground(context, intent);
        }
    }

    public abstract void onReceiveInForeground(Context context, Intent intent);

    public abstract void onReceiveInBackground(Context context, Intent intent);
}
