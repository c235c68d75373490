// Stand-in for the Google Mobile Ads SDK (Ad Manager API): an ad request holding the targeting it was built with.
package com.google.android.gms.ads.admanager;

import android.location.Location;
import android.os.Bundle;

/**
 * The SDK's AdManagerAdRequest extends AdRequest; this one extends nothing, so it can't stand
 * where an AdRequest is wanted.
 */
public final class AdManagerAdRequest {
    private final Bundle customTargeting;
    private final Location location;
    private final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = new Bundle(builder.customTargeting);
        location = builder.location;
        contentUrl = builder.contentUrl;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public Location getLocation() {
        return location;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private final Bundle customTargeting = new Bundle();
        private Location location;
        private String contentUrl;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
