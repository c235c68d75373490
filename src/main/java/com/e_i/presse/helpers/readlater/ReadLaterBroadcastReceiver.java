/*
 * Handles one notification action. It stores the content key from the intent, records the click,
 * and then cancels the notification by its id.
 */
package com.e_i.presse.helpers.readlater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;

/**
 * Receives the "read later" action of a push notification (see NotificationExtenderService): adds
 * the notified content to the read-later list and removes the notification.
 */
public class ReadLaterBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_READ_LATER = "com.e_i.presse.READLATER";
    public static final String EXTRA_CONTENT_KEY = "NOTIFICATION_CONTENT_KEY";
    public static final String EXTRA_NOTIFICATION_ID = "notif_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking the action keeps the receiver from acting on intents sent with any other
        // action.
        if (intent != null && ACTION_READ_LATER.equals(intent.getAction())) {
            BaseApplication.getApplication().getReadLaterHelper().addReadLaterContent(intent.getStringExtra(EXTRA_CONTENT_KEY));
            AnalyticsHelper.tagClickOnReadLaterInNotification();
            // Without the id extra the default is 0, so only a notification posted with id 0 would
            // be removed.
            NotificationManagerCompat.from(context).cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
        }
    }
}
