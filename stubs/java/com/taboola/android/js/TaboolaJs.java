// Stand-in for the Taboola SDK 2.x JS integration: keeps the web views registered and their click
// listeners; the recommendation service can't be reached here, so a fetch brings nothing.
package com.taboola.android.js;

import android.content.Context;
import android.webkit.WebView;

import com.taboola.android.api.TaboolaOnClickListener;

import java.util.WeakHashMap;

public final class TaboolaJs {
    private static final TaboolaJs INSTANCE = new TaboolaJs();

    private final WeakHashMap<WebView, TaboolaOnClickListener> webViews = new WeakHashMap<>();

    public static TaboolaJs getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing with the context, whereas the SDK sets up its JS integration here.
     */
    public void init(Context context) {
    }

    public void registerWebView(WebView webView) {
        webViews.put(webView, null);
    }

    public void unregisterWebView(WebView webView) {
        webViews.remove(webView);
    }

    public void setOnClickListener(WebView webView, TaboolaOnClickListener listener) {
        if (webViews.containsKey(webView)) {
            webViews.put(webView, listener);
        }
    }

    public void fetchContent(WebView webView) {
    }
}
