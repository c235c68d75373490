// Stand-in for the Google Mobile Ads SDK (Ad Manager API): initialization callback.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
