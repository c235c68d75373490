/*
 * Tracks whether the current page has finished loading, and passes that moment on to the ad helper
 * whichever of the two comes first.
 */
package com.e_i.presse.view.melsadex;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the article pages that tells the in-read ad helper when the page is loaded, so
 * that its slot can be put in the page.
 */
public class CustomWebViewClient extends WebViewClient {

    public SyncWebViewMelsadexAdView webViewHelperSynch;
    /**
     * True between onPageFinished and the next onPageStarted; false before any page has finished.
     */
    public boolean isPageFinished;

    /**
     * The helper may come after the page has finished loading: it is then told at once.
     */
    public void setWebViewHelperSynch(SyncWebViewMelsadexAdView webViewHelperSynch) {
        this.webViewHelperSynch = webViewHelperSynch;
        if (webViewHelperSynch != null && isPageFinished) {
            webViewHelperSynch.onPageLoaded();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset so that a helper set during a new navigation waits for that page rather than
        // counting the previous one.
        isPageFinished = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        isPageFinished = true;
        // onPageFinished can run again for later pages; the helper's script inserts a slot only
        // when the page has none.
        if (webViewHelperSynch != null) {
            webViewHelperSynch.onPageLoaded();
        }
    }
}
