// Stand-in for the GetApps install-referrer library (no registry here serves it): only the listener that the
// AppsFlyer SDK implements, so that its classes load on the JVM. The client is absent, so AppsFlyer skips that store.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
