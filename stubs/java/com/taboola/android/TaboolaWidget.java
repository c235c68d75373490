// Stand-in for the Taboola SDK 2.x: a widget that records its placement settings; the recommendation
// service can't be reached here, so every fetch ends with a "no items" failure notification and the
// widget stays empty.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.taboola.android.globalNotifications.GlobalNotificationReceiver;
import com.taboola.android.listeners.TaboolaEventListener;

public class TaboolaWidget extends FrameLayout {
    private String publisher;
    private String pageType;
    private String pageUrl;
    private String targetType;
    private String mode;
    private String placement;
    private String viewId;
    private boolean interceptScroll;
    private TaboolaEventListener taboolaEventListener;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    public void setTaboolaEventListener(TaboolaEventListener taboolaEventListener) {
        this.taboolaEventListener = taboolaEventListener;
    }

    /**
     * None of the recorded settings are read here, and the failure reaches the registered
     * receivers only later, on the main thread; the SDK builds its request for items from these
     * settings.
     */
    public void fetchContent() {
        GlobalNotificationReceiver.notifyDidFailAd(this, "NO_ITEMS");
    }

    /**
     * Only the event listener is dropped, so later clicks and resizes reach no one; the SDK's
     * destroy also tears down the widget's inner web view.
     */
    public void destroy() {
        taboolaEventListener = null;
    }
}
