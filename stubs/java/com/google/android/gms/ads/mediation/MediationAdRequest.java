// Stand-in for the Google Mobile Ads SDK (Ad Manager API): the request a mediation custom event receives.
package com.google.android.gms.ads.mediation;

import java.util.Set;

public interface MediationAdRequest {
    Set<String> getKeywords();
}
