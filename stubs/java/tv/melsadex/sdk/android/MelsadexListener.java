// Stand-in for the melsadex ad SDK: events of an InReadAdView.
package tv.melsadex.sdk.android;

public interface MelsadexListener {
    void onAdFailedToLoad(AdFailedReason reason);

    void onAdLoaded(float placementY);

    void onRatioUpdated(float ratio);

    void closeAd();
}
