/*
 * Serializable set of what the current user may see or get: ad display, in-app promotion, auto
 * download, an essential flag and whether to treat the user as subscribed. It also carries
 * analytics dimensions. Every field except mustHandleAsSubscribed is final.
 */
package com.e_i.presse.businessmodel;

import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;

import java.io.Serializable;

public class UserCapabilities implements Serializable {

    public static final long serialVersionUID = -2155016224068127841L;

    public final boolean isAutoDownloadActivated;
    public final boolean isEssential;
    public final boolean shouldDisplayAds;
    public final boolean shouldPromoteInAppButton;
    public final boolean shouldPromoteInApp;
    public final AnalyticsDimensions dimensions;
    /**
     * This is the only non-final field, so it can be reassigned on a shared instance after
     * construction. mustHandleAsSubscribed always reads its current value.
     */
    public boolean mustHandleAsSubscribed;

    /**
     * Parameter order differs from field order: shouldPromoteInAppButton comes first and
     * dimensions second. The positional booleans are easy to swap.
     */
    public UserCapabilities(boolean shouldPromoteInAppButton, AnalyticsDimensions dimensions,
                            boolean shouldDisplayAds, boolean shouldPromoteInApp,
                            boolean isAutoDownloadActivated, boolean isEssential, boolean mustHandleAsSubscribed) {
        this.shouldPromoteInAppButton = shouldPromoteInAppButton;
        this.dimensions = dimensions;
        this.shouldDisplayAds = shouldDisplayAds;
        this.shouldPromoteInApp = shouldPromoteInApp;
        this.isAutoDownloadActivated = isAutoDownloadActivated;
        this.isEssential = isEssential;
        this.mustHandleAsSubscribed = mustHandleAsSubscribed;
    }

    public AnalyticsDimensions getDimensions() {
        return dimensions;
    }

    public boolean isAutoDownloadActivated() {
        return isAutoDownloadActivated;
    }

    public boolean isEssential() {
        return isEssential;
    }

    public boolean mustHandleAsSubscribed() {
        return mustHandleAsSubscribed;
    }

    /**
     * Getter names differ from the fields they read: this returns shouldDisplayAds, and
     * shouldKioskInAppBePromoted returns shouldPromoteInApp.
     */
    public boolean shouldAdsBeDisplayed() {
        return shouldDisplayAds;
    }

    public boolean shouldInAppButtonBePromoted() {
        return shouldPromoteInAppButton;
    }

    public boolean shouldKioskInAppBePromoted() {
        return shouldPromoteInApp;
    }

}
