/*
 * Creates at most one AdManagerAdView per list position and caches it in a sparse array keyed by
 * position, so repeated binds of the same position reuse the same view. Lifecycle calls from the
 * screen are forwarded to every cached view. The activity is held weakly, and loads return null
 * once it is gone. Views start hidden and become visible when their ad loads. The static helpers
 * pick an AdTargeting for a list position by delegating to AdHelper.
 */
package com.e_i.presse.helpers.dfpads;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;

public class DfpAdLoaderHelper {

    /**
     * Maps a position to its view. Entries stay until onRefresh clears them; onDestroy alone
     * destroys the views but leaves them in the map.
     */
    public final SparseArray<AdManagerAdView> requestedAds;
    public final WeakReference<Activity> activity;

    public DfpAdLoaderHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
        this.requestedAds = new SparseArray<>();
    }

    @MainThread
    public void onDestroy() {
        // Each view is detached from its parent, emptied and destroyed.
        for (int i = 0; i < requestedAds.size(); i++) {
            int key = requestedAds.keyAt(i);
            AdManagerAdView view = requestedAds.get(key);
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.removeAllViews();
                view.destroy();
            }
        }
    }

    @MainThread
    public void onPause() {
        for (int i = 0; i < requestedAds.size(); i++) {
            int key = requestedAds.keyAt(i);
            // loadAdAtPosition stores only newly created views, so each entry it adds is non-null.
            requestedAds.get(key).pause();
        }
    }

    @MainThread
    public void onRefresh() {
        // Destroying before clearing matters: clearing first would drop the views without
        // destroying them.
        onDestroy();
        requestedAds.clear();
    }

    @MainThread
    public void onResume() {
        for (int i = 0; i < requestedAds.size(); i++) {
            int key = requestedAds.keyAt(i);
            requestedAds.get(key).resume();
        }
    }

    @MainThread
    public AdManagerAdView loadAdAtPosition(int requestedPosition, AdTargeting targeting, int maxAdWidth) {
        if (SessionData.getUserAuthorisation() != null
                && SessionData.getUserAuthorisation().isGoogleAuthorised()
                && SessionData.getUserAuthorisation().isSmartAuthorised()
                && requestedPosition >= 0) {
            if (targeting != null && activity.get() != null) {
                if (requestedAds.indexOfKey(requestedPosition) < 0) {
                    final AdManagerAdView adView = new AdManagerAdView(activity.get());
                    adView.setAdUnitId(targeting.getAdUnit());
                    adView.setAdSizes(AdUtils.generateValidAdSizes(targeting.getAdSizes(), maxAdWidth));
                    AdManagerAdRequest adRequest = AdUtils.getAdRequest(targeting);
                    // GONE keeps an unfilled slot from taking layout space until onAdLoaded makes
                    // it visible.
                    adView.setVisibility(View.GONE);
                    adView.setAdListener(new AdListenerBase() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    adView.loadAd(adRequest);
                    // The view is cached right after loadAd, so the next call for this position
                    // returns it while its request is still in flight.
                    requestedAds.put(requestedPosition, adView);
                }
                return requestedAds.get(requestedPosition);
            }
            return null;
        }
        return null;
    }

    @MainThread
    public AdManagerAdView loadAdAtPosition(int requestedPosition, AdTargeting targeting, int maxAdWidth, final NativeAdapter.Listener listener) {
        if (requestedPosition >= 0) {
            if (targeting != null && activity.get() != null) {
                if (requestedAds.indexOfKey(requestedPosition) < 0) {
                    final AdManagerAdView adView = new AdManagerAdView(activity.get());
                    adView.setAdUnitId(targeting.getAdUnit());
                    adView.setAdSizes(AdUtils.generateValidAdSizes(targeting.getAdSizes(), maxAdWidth));
                    AdManagerAdRequest adRequest = AdUtils.getAdRequest(targeting);
                    adView.setVisibility(View.GONE);
                    adView.setAdListener(new AdListenerBase() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                            if (listener != null) {
                                listener.adHasLoaded();
                            }
                        }
                    });
                    adView.loadAd(adRequest);
                    requestedAds.put(requestedPosition, adView);
                }
                return requestedAds.get(requestedPosition);
            }
            return null;
        }
        return null;
    }

    /**
     * Positions 0 to 4 each have their own AdHelper method; 5 and above share the sixth-ad method,
     * which gets the one-based position, e.g. index 7 passes 8. An empty URL or a negative
     * position gives null.
     */
    public static AdTargeting getAdTargetingForPositionInList(String relativeUrl, int position, DfpTargeting dfpTargeting) {

        AdTargeting targeting = null;
        if (!StringUtils.isEmpty(relativeUrl) && position >= 0) {
            switch (position) {
                case 0:
                    targeting = AdHelper.getTargetingForFirstAdOfList(relativeUrl, dfpTargeting);
                    break;
                case 1:
                    targeting = AdHelper.getTargetingForSecondAdOfList(relativeUrl, dfpTargeting);
                    break;
                case 2:
                    targeting = AdHelper.getTargetingForThirdAdOfList(relativeUrl, dfpTargeting);
                    break;
                case 3:
                    targeting = AdHelper.getTargetingForFourthAdOfList(relativeUrl, dfpTargeting);
                    break;
                case 4:
                    targeting = AdHelper.getTargetingForFifthAdOfList(relativeUrl, dfpTargeting);
                    break;
                default:
                    targeting = AdHelper.getTargetingForSixthAdOfList(relativeUrl, position + 1, dfpTargeting);
                    break;
            }

        }
        return targeting;
    }

    /**
     * Same dispatch as the list version, keyed by block type and layout instead of a URL; only a
     * negative position gives null.
     */
    public static AdTargeting getAdTargetingForPositionInMainList(int position, ListByBlockType listByBlockType, ScreenLayout layout, DfpTargeting dfpTargeting) {

        AdTargeting targeting = null;
        if (position >= 0) {
            switch (position) {
                case 0:
                    targeting = AdHelper.getTargetingForFirstAdOfListByBlock(listByBlockType, layout, dfpTargeting);
                    break;
                case 1:
                    targeting = AdHelper.getTargetingForSecondAdOfListByBlock(listByBlockType, layout, dfpTargeting);
                    break;
                case 2:
                    targeting = AdHelper.getTargetingForThirdAdOfListByBlock(listByBlockType, layout, dfpTargeting);
                    break;
                case 3:
                    targeting = AdHelper.getTargetingForFourthAdOfListByBlock(listByBlockType, layout, dfpTargeting);
                    break;
                case 4:
                    targeting = AdHelper.getTargetingForFifthAdOfListByBlock(listByBlockType, layout, dfpTargeting);
                    break;
                default:
                    targeting = AdHelper.getTargetingForSixthAdOfListByBlock(position + 1, listByBlockType, layout, dfpTargeting);
                    break;
            }

        }
        return targeting;
    }
}
