// Stand-in for the evdarix PDF reader library: web view playing an online video; the player's full screen view
// covers the web view's parent.
package com.evdarix.lib.pdfreader.web.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoWebView extends WebView {

    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public VideoWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullscreenView = view;
                fullscreenCallback = callback;
                ((ViewGroup) getParent()).addView(view);
            }

            @Override
            public void onHideCustomView() {
                if (fullscreenView != null) {
                    ((ViewGroup) fullscreenView.getParent()).removeView(fullscreenView);
                    fullscreenView = null;
                }
            }
        });
    }

    public boolean isFullscreen() {
        return fullscreenView != null;
    }

    public void exitFullscreen() {
        if (fullscreenCallback != null) {
            fullscreenCallback.onCustomViewHidden();
        }
    }
}
