/*
 * Holds everything one ad request needs: the ad unit path, the accepted sizes, a bundle of custom
 * key/value targeting, an optional location and the content URL. The constructor builds the final
 * ad unit path once, and all fields are final after that. The typed getters each read one short
 * key from the bundle and return an empty string instead of failing.
 */
package com.e_i.presse.helpers.dfpads;

import android.location.Location;
import android.os.Bundle;

import com.e_i.presse.SessionData;
import com.e_i.presse.core.utils.StringUtils;
import com.google.android.gms.ads.AdSize;

/**
 * Information used to get the correct banner
 */

public class AdTargeting {
    /**
     * Short keys under which values sit in the custom targeting bundle; each
     * getCustomTargetingFor* method reads exactly one of them.
     */
    public static final String VIEWING_MODE_KEY = "vm";
    public static final String APP_VERSION_KEY = "appver";
    public static final String COMPONENT_KEY = "cp";
    public static final String CONTENT_TYPE_KEY = "ct";
    public static final String CONTENT_URL_KEY = "cu";
    public static final String ID_KEY = "id";
    public static final String KEYWORD_KEY = "k";
    public static final String POSITION_KEY = "p";
    public static final String RANK_KEY = "r";
    public static final String SECTION_KEY = "s";

    public final String adUnit;
    public final AdSize[] adSizes;
    public final Bundle customTargeting;
    public final Location location;
    public final String contentUrl;

    public AdTargeting(String adUnit, String adUnitSuffix, AdSize[] adSizes, Bundle customTargeting, String contentUrl) {
        // The location is read from SessionData once, at construction, and is not refreshed later.
        this(adUnit, adUnitSuffix, adSizes, customTargeting, SessionData.getLastKnownLocation(), contentUrl);
    }

    public AdTargeting(String adUnit, String adUnitSuffix, AdSize[] adSizes, Bundle customTargeting, Location location, String contentUrl) {
        // The suffix is joined with a slash only when StringUtils.isEmpty rejects it, e.g. unit
        // "app/news" with suffix "sport" gives "app/news/sport", while an empty suffix leaves
        // "app/news".
        this.adUnit = adUnit + (StringUtils.isEmpty(adUnitSuffix) ? "" : ("/" + adUnitSuffix));
        this.adSizes = adSizes;
        this.customTargeting = customTargeting;
        this.location = location;
        this.contentUrl = contentUrl;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public Location getLocation() {
        return location;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Bundle.getString returns the default when the key is absent or not a String; the catch also
     * turns a null bundle (NullPointerException) into "".
     */
    private String getCustomTargetingValue(String key) {
        try {
            return customTargeting.getString(key, "");
        } catch (Exception ignored) {
            return "";
        }
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public String getCustomTargetingForKeyword() {
        return getCustomTargetingValue(KEYWORD_KEY);
    }

    public String getCustomTargetingForSection() {
        return getCustomTargetingValue(SECTION_KEY);
    }

    public String getCustomTargetingForId() {
        return getCustomTargetingValue(ID_KEY);
    }

    public String getCustomTargetingForRank() {
        return getCustomTargetingValue(RANK_KEY);
    }

    public String getCustomTargetingForContentType() {
        return getCustomTargetingValue(CONTENT_TYPE_KEY);
    }

    public String getCustomTargetingForViewingMode() {
        return getCustomTargetingValue(VIEWING_MODE_KEY);
    }

    public String getCustomTargetingForComponent() {
        return getCustomTargetingValue(COMPONENT_KEY);
    }

    public String getCustomTargetingForContentUrl() {
        return getCustomTargetingValue(CONTENT_URL_KEY);
    }

    public String getCustomTargetingForPosition() {
        return getCustomTargetingValue(POSITION_KEY);
    }
}
