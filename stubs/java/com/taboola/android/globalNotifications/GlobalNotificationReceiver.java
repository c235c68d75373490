// Stand-in for the Taboola SDK 2.x: delivers widget notifications to every registered receiver.
package com.taboola.android.globalNotifications;

import android.content.Context;

import com.taboola.android.TaboolaWidget;

import java.util.ArrayList;
import java.util.List;

public class GlobalNotificationReceiver {
    private static final List<GlobalNotificationReceiver> registered = new ArrayList<>();

    private OnGlobalNotificationsListener listener;

    public void registerNotificationsListener(OnGlobalNotificationsListener listener) {
        this.listener = listener;
    }

    public void unregisterNotificationsListener() {
        listener = null;
    }

    public void registerReceiver(Context context) {
        if (!registered.contains(this)) {
            registered.add(this);
        }
    }

    public void unregisterReceiver(Context context) {
        registered.remove(this);
    }

    public static void notifyDidFailAd(TaboolaWidget widget, String error) {
        for (GlobalNotificationReceiver receiver : new ArrayList<>(registered)) {
            if (receiver.listener != null) {
                receiver.listener.taboolaDidFailAd(widget, error);
            }
        }
    }

    public interface OnGlobalNotificationsListener {
        void taboolaViewResized(TaboolaWidget taboolaWidget, int height);

        void taboolaDidFailAd(TaboolaWidget taboolaWidget, String error);

        void taboolaDidReceiveAd(TaboolaWidget taboolaWidget);

        void taboolaItemDidClick(TaboolaWidget taboolaWidget);
    }
}
