package com.e_i.presse.view.common;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Class for custom web chrome client, allowing to play videos in fullscreen
 */
@SuppressWarnings("deprecation")
public class CustomChromeClient extends WebChromeClient
{
    /**
     * Container used for video mode
     */
    public ViewGroup container;

    /**
     * Custom view used in fullscreen
     */
    public View customView;

    /**
     * Scroll position saved on entering fullscreen mode
     */
    public int position;

    /**
     * Webview containing the page
     */
    public WebView webView;

    /**
     * Creates a new instance of CustomChromeClient
     * @param container Container used for video mode
     * @param webView Webview containing the page
     */
    public CustomChromeClient(ViewGroup container, WebView webView)
    {
        super();
        this.container = container;
        this.webView = webView;
    }

    /**
     * Exits the fullscreen mode if necessary
     */
    @Override
    public void onHideCustomView()
    {
        // animate the scrolling reposition
        if(webView != null) {
            // Animates back to the scroll position saved when fullscreen was entered, over 500 ms;
            // position stays 0 if no fullscreen view was ever shown.
            ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), position);
            animator.setDuration(500);
            animator.start();
        }

        // Fullscreen is only handled when the container is a FrameLayout; for any other container
        // both show and hide do nothing to it.
        if(container != null && container instanceof FrameLayout){
            container.removeView(customView);
            customView = null;
            // Restores the system UI hidden on entering fullscreen.
            container.setSystemUiVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows video in full screen mode
     * @param view Video view
     * @param customViewCallback Custom view callback
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback)
    {
        if(webView != null){
            // Saved before the video view is added so the page can be scrolled back on exit.
            position = webView.getScrollY();
        }

        if(container != null && container instanceof FrameLayout){
            customView = view;

            container.addView(customView);
            // Hides the system UI while the video covers the container.
            container.setSystemUiVisibility(View.INVISIBLE);
        }
    }
}
