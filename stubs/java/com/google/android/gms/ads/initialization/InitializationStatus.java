// Stand-in for the Google Mobile Ads SDK (Ad Manager API): the state handed over once initialization is done.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
