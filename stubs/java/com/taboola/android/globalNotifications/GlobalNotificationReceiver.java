// Stand-in for the Taboola SDK 2.x: delivers widget notifications as local broadcasts, on the main thread, to the
// receivers registered when they are sent and still registered then.
package com.taboola.android.globalNotifications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /**
     * The context is ignored and the receiver only joins a static list; the SDK registers it with
     * the context as a local broadcast receiver.
     */
    public void registerReceiver(Context context) {
        if (!registered.contains(this)) {
            registered.add(this);
        }
    }

    public void unregisterReceiver(Context context) {
        registered.remove(this);
    }

    public static void notifyDidFailAd(TaboolaWidget widget, String error) {
        List<GlobalNotificationReceiver> receivers = new ArrayList<>(registered);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GlobalNotificationReceiver receiver : receivers) {
                if (registered.contains(receiver) && receiver.listener != null) {
                    receiver.listener.taboolaDidFailAd(widget, error);
                }
            }
        });
    }

    public interface OnGlobalNotificationsListener {
        void taboolaViewResized(TaboolaWidget taboolaWidget, int height);

        void taboolaDidFailAd(TaboolaWidget taboolaWidget, String error);

        void taboolaDidReceiveAd(TaboolaWidget taboolaWidget);

        void taboolaItemDidClick(TaboolaWidget taboolaWidget);
    }
}
