/*
 * Turns a mediation server parameter of the form "siteId/pageId/formatId" into an ad placement for
 * the SAS SDK. The shared SDK configuration is set up on first use with the parsed site ID. The
 * request keywords are joined with semicolons. It returns null on non-numeric IDs, on a missing
 * valid site ID while the SDK is still unconfigured, or when configuration fails.
 */
package com.e_i.presse.helpers.dfpads;

import android.content.Context;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.smartadserver.android.coresdk.util.SCSConfiguration;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.SASConfiguration;

import java.util.Set;

/**
 * Custom event which will display a Smart banner inside a GMA banner view
 */

@SuppressWarnings("WeakerAccess")
public class SASGMACustomEventBase {
    public static final String SMART_NETWORK_ID = "YOUR_SMART_NETWORK_ID";
    public static final String SMART_BASE_URL = "https://www14.smartadserver.com";

    public static SASAdPlacement configureSDKAndGetAdPlacement(Context context, String serverParameter, MediationAdRequest mediationAdRequest) {
        // parse the slash separated parameter containing site ID, page ID and format ID
        // format: "siteId/pageId/formatId"
        int siteId = -1;
        int formatId = -1;
        String pageId = "";
        // With fewer than three parts the defaults -1, "" and -1 remain, and a placement is still
        // built if the SDK is already configured; "123/home/456" gives site 123, page "home" and
        // format 456.
        String[] parameters = serverParameter.split("/");

        if (parameters.length >= 3) {
            try {
                siteId = Integer.parseInt(parameters[0].trim());
                pageId = parameters[1].trim();
                formatId = Integer.parseInt(parameters[2].trim());
            } catch (Exception ignore) {
                return null;
            }
        }


        if (!SASConfiguration.getSharedInstance().isConfigured()) {
            // SDK is not configured yet, configure it before creating the ad placement
            if (siteId < 1) {
                return null;
            }
            try {
                SASConfiguration.getSharedInstance().configure(context, siteId, SMART_BASE_URL);
            } catch (SCSConfiguration.ConfigurationException e) {
                e.printStackTrace();
                return null;
            }

        }

        // A set of "a" and "b" becomes "a;b", following the set's iteration order; no keywords
        // leave an empty string.
        String keywords = "";
        Set<String> contentKeywords = mediationAdRequest.getKeywords();
        if (contentKeywords != null) {
            for (String keyword : contentKeywords) {
                if (keywords.length() > 0) {
                    keyword = ";".concat(keyword);
                }
                keywords = keywords.concat(keyword);
            }
        }

        return new SASAdPlacement(siteId, pageId, formatId, keywords);
    }
}
