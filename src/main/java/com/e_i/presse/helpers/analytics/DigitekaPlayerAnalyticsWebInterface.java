/*
 * Receives messages from a web player page through a JavaScript bridge and tags only the first
 * launch per instance; subclasses decide what gets tagged.
 */
package com.e_i.presse.helpers.analytics;

import android.webkit.JavascriptInterface;

import com.e_i.presse.core.utils.StringUtils;

public abstract class DigitekaPlayerAnalyticsWebInterface {

    public static final String TAG = "AnalyticsWebInterface";

    /**
     * Whether the player launch has already been tagged
     */
    public boolean isFirstLaunch = false;

    @JavascriptInterface
    public void tagUserHasLaunchedDigitekaPlayer(String eventString) {
        // Only the exact message "event=played" counts; isFirstLaunch becomes true after the first
        // tag, so later plays are ignored.
        if (!StringUtils.isEmpty(eventString) && eventString.equals("event=played") && !isFirstLaunch) {
            isFirstLaunch = true;
            tagDigitekaPlayerHasBeenLaunched(eventString);
        }
    }

    public String getJavaScriptFunctionForDigitekaPlayer() {
        return "window.addEventListener('message', function (e) { window."+TAG+"."+"tagUserHasLaunchedDigitekaPlayer(e.data)}, false);";
    }

    public abstract void tagDigitekaPlayerHasBeenLaunched(String eventString);
}
