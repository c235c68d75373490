// Stand-in for the Smart Display SDK 7.x: records the site the app configures; no ad service is
// reached from here.
package com.smartadserver.android.library.util;

import android.content.Context;

import com.smartadserver.android.coresdk.util.SCSConfiguration;

public final class SASConfiguration {
    private static final SASConfiguration SHARED_INSTANCE = new SASConfiguration();

    private int siteId;
    private String baseUrl;

    public static SASConfiguration getSharedInstance() {
        return SHARED_INSTANCE;
    }

    public boolean isConfigured() {
        return siteId > 0;
    }

    /**
     * The context is ignored and only the site and base URL are kept, whereas the SDK also sets
     * itself up from these values.
     */
    public void configure(Context context, int siteId, String baseUrl) throws SCSConfiguration.ConfigurationException {
        if (siteId < 1) {
            throw new SCSConfiguration.ConfigurationException("Invalid site id: " + siteId);
        }
        this.siteId = siteId;
        this.baseUrl = baseUrl;
    }
}
