package com.e_i.presse.helpers.appsflyer;

import androidx.annotation.NonNull;

import com.e_i.presse.core.utils.StringUtils;

import java.util.Map;

/**
 * Simple abstract class for handling AppsFlyer callbacks.
 * <p>
 * It simplifies callbacks by implementing {@code AppsflyerConversionListener} and report all found
 * deep links using {@link #handleAppsFlyerDeepLink(String)} abstract method.
 */
public abstract class AppsFlyerConversionListener implements com.appsflyer.AppsFlyerConversionListener {
    /**
     * Key under which the app-open attribution map carries the deep link value.
     */
    public static final String DEEPLINK_KEY = "af_dp";

    /**
     * Method that gets invoked with all deep links found. It is invoked when value of deep link was
     * found and it is not empty.
     *
     * @param deepLinkUrl value of the found deep link
     */
    public abstract void handleAppsFlyerDeepLink(@NonNull String deepLinkUrl);

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        //no op
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        //no op
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        // A present key with a null or empty value is dropped later by handleDeepLink, so
        // subclasses only ever see non-empty links.
        if (conversionData.containsKey(DEEPLINK_KEY)) {
            handleDeepLink(conversionData.get(DEEPLINK_KEY));
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        //no op
    }


    /**
     * Filters out null and empty values so the abstract callback's non-null contract holds.
     */
    private void handleDeepLink(String deepLink) {
        if (!StringUtils.isEmpty(deepLink)) {
            handleAppsFlyerDeepLink(deepLink);
        }
    }
}
