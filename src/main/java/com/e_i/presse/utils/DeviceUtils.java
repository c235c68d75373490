/*
 * Answers device and session questions: whether an Intent has a handler, and the user's login
 * state. The login state is read from the WebView CookieManager cookies for the JSON webservice
 * URL and parsed through CookieUtils. It can also log the user out by wiping all cookies while
 * carrying the anonymous cookie over.
 */
package com.e_i.presse.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.core.utils.StringUtils;

public class DeviceUtils {

    public static boolean canIntentBeHandledByDevice(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, the
        // ones an implicit startActivity can reach.
        return (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
    }

    public static boolean handleUserDisconnection() {
        boolean userDisconnected = false;

        try {
            final String cookiesFromRequest = CookieManager.getInstance().getCookie(ApplicationData.getJsonWebserviceBaseUrl());

            if (!StringUtils.isEmpty(cookiesFromRequest)) {
                final String anonymousCookie = CookieUtils.getAnonymousCookieFromRequestHeader(cookiesFromRequest);

                // The anonymous cookie is captured before the wipe and written back in the
                // completion callback. It is set on the website base URL, not on the webservice
                // URL it was read from.
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        if (!StringUtils.isEmpty(anonymousCookie)) {
                            CookieManager.getInstance().setCookie(ApplicationData.getWebsiteBaseUrl(),anonymousCookie);
                        }
                    }
                });

                // Computed without waiting for the callback, so true means an anonymous cookie was
                // found to restore, not that the wipe finished. Empty cookies or an exception give
                // false.
                userDisconnected = !StringUtils.isEmpty(anonymousCookie);
            }

        } catch (Exception ignored) {
        }

        return userDisconnected;
    }

    public static boolean isUserConnected() {
        boolean userIsConnected = false;

        final String cookiesFromRequest = CookieManager.getInstance().getCookie(ApplicationData.getJsonWebserviceBaseUrl());

        if (!StringUtils.isEmpty(cookiesFromRequest) && CookieUtils.getUserStateFromRequestHeader(cookiesFromRequest) == CookieUtils.UserState.AUTHENTICATED) {
            userIsConnected = true;
        }

        return userIsConnected;
    }

    public static boolean isUserAuthenticated() {
        boolean userIsAuthenticated = false;
        final String cookiesFromRequest = CookieManager.getInstance().getCookie(ApplicationData.getJsonWebserviceBaseUrl());

        if (!StringUtils.isEmpty(cookiesFromRequest)) {
            final CookieUtils.UserState userState = CookieUtils.getUserStateFromRequestHeader(cookiesFromRequest);

            // Broader than isUserConnected, which accepts only AUTHENTICATED. An anonymous session
            // counts here too.
            if (userState == CookieUtils.UserState.AUTHENTICATED || userState == CookieUtils.UserState.ANONYMOUSLY_AUTHENTICATED) {
                userIsAuthenticated = true;
            }

        }

        return userIsAuthenticated;
    }

}
