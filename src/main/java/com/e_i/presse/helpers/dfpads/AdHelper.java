/*
 * Builds Google Ad Manager targeting and loads banner and interstitial ads. Each getTargetingFor
 * method starts from a fresh common bundle, filled in by the content, list or list-by-block
 * variant. It then adds the slot keys "p" and "r" and hands off to createAdTargeting or
 * createAdTargetingForListByBlock, which choose the ad unit and merge server-side DfpTargeting
 * entries. loadAd and loadInterstitialAd turn the resulting AdTargeting into requests through
 * AdUtils. The static flag hasConsent, set by setUserConsent, gates every load, and numberOfPage
 * limits interstitial loads to every third call.
 */
package com.e_i.presse.helpers.dfpads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.utils.StringUtils;
import com.ei.utils.Log;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

public class AdHelper {
    public static final String LAUNCH_KEYWORD = "dfp-home";
    public static final String LAUNCH_SECTION = "home";
    public static final String MY_NEWS_KEYWORD = "mes-actus";

    /**
     * Url du site utilisée pour la publicité de lancement.
     */
    public static final String LAUNCH_URL = ApplicationData.getWebsiteBaseUrl() + "/";
    /**
     * Contient les différentes tailles de publicités possible.
     */
    public static final AdSize[] AD_SIZES =
            {
            	new AdSize(300, 250),
                new AdSize(320, 50),
                new AdSize(320, 100),
                new AdSize(336, 280),
                new AdSize(468, 60),
                new AdSize(728, 90),
                new AdSize(970, 90),
                new AdSize(970, 250),
                AdSize.FLUID
        };

    /**
     * Separator between keywords.
     */
    public static final String SEPARATOR = ",";

    /**
     * Counts every loadInterstitialAd call, including skipped ones; a load is only attempted when
     * the count is 0, 3, 6 and so on.
     */
    public static int numberOfPage = 0;

    /**
     * Becomes true only inside the MobileAds initialization callback, and is read by
     * setUserConsent to avoid initializing again.
     */
    public static boolean wasInitialized = false;

    /**
     * Gates both loadAd and loadInterstitialAd; while false, neither of them creates any ad
     * request.
     */
    public static boolean hasConsent = false;

    /**
     * Ajoute les valeurs du targeting dans le bundle passé en paramètre.
     * @param pTargeting L'objet de ciblage de la publicité.
     * @param pBundle Le bundle qui va contenir le targeting de la publicité.
     */
    public static Bundle addTargetingToBundle(DfpTargeting pTargeting, Bundle pBundle)
    {
        // The bundle passed in is modified in place and also returned, so entries from the
        // targeting map overwrite keys the caller already set, such as "k". With null targeting or
        // an empty map, it comes back untouched. pBundle must be non-null whenever the map has
        // entries.
        Bundle bundle = pBundle;
        // Ajout du targeting spécifique de l'Ad
        if (pTargeting != null)
        {
            HashMap<String, String> dfpTargetingMap = pTargeting.getTargeting();
            if (dfpTargetingMap != null && !dfpTargetingMap.isEmpty())
            {
                for (String key : dfpTargetingMap.keySet())
                {
                    bundle.putString(key, dfpTargetingMap.get(key));
                }
            }
        }
        return bundle;
    }

    /**
     * The targeting map is merged after the caller's keys, so server-side values win on
     * conflicting keys. The ad unit comes from getAdUnit, which receives the relative URL.
     */
    public static AdTargeting createAdTargeting(
            DfpTargeting pDfpTargeting,
            String pRelativeUrl,
            AdSize[] pAdSizes, Bundle pCommonBundle, String pContentUrl, String pFormat) {
        return new AdTargeting(
                getAdUnit(pDfpTargeting, pRelativeUrl),
                pFormat,
                pAdSizes,
                addTargetingToBundle(pDfpTargeting, pCommonBundle),
                pContentUrl);
    }

    public static AdTargeting createAdTargetingForListByBlock(
            ListByBlockType pListByBlockType,
            AdSize[] pAdSizes, Bundle pCommonBundle, ScreenLayout pScreenLayout, DfpTargeting dfpTargeting, String pFormat) {
        // Falls back to the locally computed ad unit when the configuration forces local units,
        // when no targeting is given, or when its ad unit is empty. Otherwise the server-provided
        // unit is used.
        String adUnit = ApplicationData.isGoogleDfpAdUnitOnlyLocal() || dfpTargeting == null || StringUtils.isEmpty(dfpTargeting.getAdUnit())?
                getAdUnitForListByBlock(pListByBlockType, pScreenLayout)
                : dfpTargeting.getAdUnit();

        // List-by-block targeting always gets an empty content URL.
        return new AdTargeting(
                adUnit,
                pFormat,
                pAdSizes,
                addTargetingToBundle(dfpTargeting, pCommonBundle),
                "");
    }

    /**
     * Same choice as for list-by-block: the server ad unit is used only when local units are not
     * forced and it is non-empty. Otherwise the unit is derived from the relative URL.
     */
    public static String getAdUnit(DfpTargeting pDfpTargeting, String pRelativeUrl) {
        return ApplicationData.isGoogleDfpAdUnitOnlyLocal() || pDfpTargeting == null || StringUtils.isEmpty(pDfpTargeting.getAdUnit())?
                AdUtils.getAdUnit(pRelativeUrl)
                : pDfpTargeting.getAdUnit();
    }

    /**
     * pListByBlockType must be non-null, since switching on a null enum throws. Types other than
     * MY_NEWS and MAIN_LIST are resolved from the screen layout.
     */
    public static String getAdUnitForListByBlock(ListByBlockType pListByBlockType, ScreenLayout pScreenLayout) {
        switch (pListByBlockType) {
            case MY_NEWS:
                return AdUtils.getMyNewsAdUnit();

            case MAIN_LIST:
                return AdUtils.getMainAdUnit();

            default:
                // Only the first block is inspected. A missing layout, an empty block list or a
                // first block that is not a KeywordBlockLayout all yield an empty ad unit.
                if(pScreenLayout != null &&
                                pScreenLayout.getBlocks().size() > 0 &&
                                pScreenLayout.getBlocks().get(0) instanceof KeywordBlockLayout) {
                    KeywordBlockLayout keywordBlockLayout = (KeywordBlockLayout) pScreenLayout.getBlocks().get(0);
                    return AdUtils.getAdUnit(keywordBlockLayout.getRelativeUrl());
                }
                else  {
                    return "";
                }
        }
    }

    /**
     * Returns a new Bundle on each call, so callers can add their own keys without affecting one
     * another. Every targeting bundle built here starts with "vm" and the application version.
     */
    public static Bundle getCommonBundle() {
        Bundle commonBundle = new Bundle();
        commonBundle.putString("vm", "ma");
        commonBundle.putString("appver", ApplicationData.getApplicationVersion());
        return commonBundle;
    }

    /**
     * pContent must be non-null, because its key and the keyword, section and content type derived
     * by AdUtils are read directly.
     */
    public static Bundle getCommonBundleForContent(ContentBase pContent) {
        Bundle commonBundleForContent = getCommonBundle();
        commonBundleForContent.putString("k", AdUtils.getKeywordFromContent(pContent));
        commonBundleForContent.putString("s", AdUtils.getSectionFromContent(pContent));
        commonBundleForContent.putString("id", pContent.getKey());
        commonBundleForContent.putString("ct", AdUtils.getContentTypeFromContent(pContent));
        commonBundleForContent.putString("cp", "contentdetailcomponent");
        return commonBundleForContent;

    }

    public static Bundle getCommonBundleForList(String pRelativeUrl) {
        Bundle commonBundleForList = getCommonBundle();
        commonBundleForList.putString("k", AdUtils.getKeywordFromRelativeUrl(pRelativeUrl));
        commonBundleForList.putString("s", AdUtils.getSectionFromRelativeUrl(pRelativeUrl));
        commonBundleForList.putString("cp", "contentlistcomponent");
        return commonBundleForList;
    }

    /**
     * Only MY_NEWS and MAIN_LIST set "k" and "s"; any other type leaves those keys absent, keeping
     * just the common keys and "cp". For MY_NEWS, each value is MY_NEWS_KEYWORD, the separator,
     * then the block's own keyword or section.
     */
    public static Bundle getCommonBundleForListByBlock(ScreenLayout pScreenLayout, ListByBlockType pListByBlockType) {
        Bundle commonBundleForListByBlock = getCommonBundle();
        switch (pListByBlockType) {
            case MY_NEWS:
                commonBundleForListByBlock.putString("k", MY_NEWS_KEYWORD + SEPARATOR + AdUtils.getKeywordFromKeywordUrlOfBlock(pScreenLayout));
                commonBundleForListByBlock.putString("s", MY_NEWS_KEYWORD + SEPARATOR + AdUtils.getSectionFromKeywordUrlOfBlock(pScreenLayout));
                break;
            case MAIN_LIST:
                commonBundleForListByBlock.putString("k", LAUNCH_KEYWORD);
                commonBundleForListByBlock.putString("s", LAUNCH_SECTION);
                break;
        }
        commonBundleForListByBlock.putString("cp", "contentlistcomponent");
        return commonBundleForListByBlock;
    }

    /**
     * "cp" is overwritten here, after getCommonBundleForContent set it, and "r" is fixed at "3".
     * The main keyword's relative URL, or an empty string, is only used for the ad unit when no
     * server unit applies.
     */
    public static AdTargeting getTargetingForAdOfGalleryOfContent(ContentBase pContent) {
        Bundle commonBundleForContent = getCommonBundleForContent(pContent);
        commonBundleForContent.putString("p", "p6");
        commonBundleForContent.putString("r", "3");
        commonBundleForContent.putString("cp", "contentgallerycomponent");

        String adUnit = "";
        if (pContent.getMainKeyword() != null) {
            adUnit = pContent.getMainKeyword().getRelativeUrl();
        }

        return createAdTargeting(
                pContent.getDfpTargeting(),
                adUnit,
                AD_SIZES,
                commonBundleForContent,
                pContent.getUrl(),
                "p6");
    }

    /**
     * Like the other list slots, the value of "p" matches the format argument, and the content URL
     * is derived from the relative URL.
     */
    public static AdTargeting getTargetingForFifthAdOfList(String pRelativeUrl, DfpTargeting pDfpTargeting) {
        Bundle commonBundleForList = getCommonBundleForList(pRelativeUrl);
        commonBundleForList.putString("p", "p3bis");
        commonBundleForList.putString("r", "5");

        return createAdTargeting(
                pDfpTargeting,
                pRelativeUrl,
                AD_SIZES,
                commonBundleForList,
                AdUtils.getContentUrlFromRelativeUrl(pRelativeUrl),
                "p3bis");
    }

    /**
     * The bundle for the list-by-block slots is built by getCommonBundleForListByBlock, so it
     * depends on the block type as described there.
     */
    public static AdTargeting getTargetingForFifthAdOfListByBlock(ListByBlockType pListByBlockType, ScreenLayout pScreenLayout, DfpTargeting dfpTargeting) {
        Bundle commonBundleForListByBlock = getCommonBundleForListByBlock(pScreenLayout, pListByBlockType);
        commonBundleForListByBlock.putString("p", "p3bis");
        commonBundleForListByBlock.putString("r", "5");

        return createAdTargetingForListByBlock(
                pListByBlockType,
                AD_SIZES,
                commonBundleForListByBlock,
                pScreenLayout,
                dfpTargeting,
                "p3bis");
    }

    /**
     * The first content slot uses the full AD_SIZES list with "p1" and "r" set to "1"; the ad unit
     * follows the same main-keyword fallback as the gallery slot.
     */
    public static AdTargeting getTargetingForFirstAdOfContent(ContentBase pContent) {
        Bundle commonBundleForContent = getCommonBundleForContent(pContent);
        commonBundleForContent.putString("p", "p1");
        commonBundleForContent.putString("r", "1");

        String adUnit = "";
        if (pContent.getMainKeyword() != null) {
            adUnit = pContent.getMainKeyword().getRelativeUrl();
        }

        return createAdTargeting(
                pContent.getDfpTargeting(),
                adUnit,
                AD_SIZES,
                commonBundleForContent,
                pContent.getUrl(),
                "p1");
    }

    /**
     * The relative URL drives the keyword, section, ad unit fallback and content URL all at once.
     */
    public static AdTargeting getTargetingForFirstAdOfList(String pRelativeUrl, DfpTargeting pDfpTargeting) {
        Bundle commonBundleForList = getCommonBundleForList(pRelativeUrl);
        commonBundleForList.putString("p", "p1");
        commonBundleForList.putString("r", "1");

        return createAdTargeting(
                pDfpTargeting,
                pRelativeUrl,
                AD_SIZES,
                commonBundleForList,
                AdUtils.getContentUrlFromRelativeUrl(pRelativeUrl),
                "p1");
    }

    public static AdTargeting getTargetingForFirstAdOfListByBlock(ListByBlockType pListByBlockType, ScreenLayout pScreenLayout, DfpTargeting dfpTargeting) {
        Bundle commonBundleForListByBlock = getCommonBundleForListByBlock(pScreenLayout, pListByBlockType);
        commonBundleForListByBlock.putString("p", "p1");
        commonBundleForListByBlock.putString("r", "1");

        return createAdTargetingForListByBlock(
                pListByBlockType,
                AD_SIZES,
                commonBundleForListByBlock,
                pScreenLayout,
                dfpTargeting,
                "p1");
    }

    public static AdTargeting getTargetingForFourthAdOfList(String pRelativeUrl, DfpTargeting pDfpTargeting) {
        Bundle commonBundleForList = getCommonBundleForList(pRelativeUrl);
        commonBundleForList.putString("p", "p4");
        commonBundleForList.putString("r", "4");

        return createAdTargeting(
                pDfpTargeting,
                pRelativeUrl,
                AD_SIZES,
                commonBundleForList,
                AdUtils.getContentUrlFromRelativeUrl(pRelativeUrl),
                "p4");
    }

    public static AdTargeting getTargetingForFourthAdOfListByBlock(ListByBlockType pListByBlockType, ScreenLayout pScreenLayout, DfpTargeting dfpTargeting) {
        Bundle commonBundleForListByBlock = getCommonBundleForListByBlock(pScreenLayout, pListByBlockType);
        commonBundleForListByBlock.putString("p", "p4");
        commonBundleForListByBlock.putString("r", "4");

        return createAdTargetingForListByBlock(
                pListByBlockType,
                AD_SIZES,
                commonBundleForListByBlock,
                pScreenLayout,
                dfpTargeting,
                "p4");
    }

    /**
     * Interstitials get an empty size array, since their size is not chosen through AD_SIZES.
     */
    public static AdTargeting getTargetingForInterstitialAdOfContent(ContentBase pContent)
    {
        Bundle commonBundleForContent = getCommonBundleForContent(pContent);
        commonBundleForContent.putString("p", "p0");
        commonBundleForContent.putString("r", "0");

        String adUnit = "";
        if (pContent.getMainKeyword() != null) {
            adUnit = pContent.getMainKeyword().getRelativeUrl();
        }

        return createAdTargeting(
                pContent.getDfpTargeting(),
                adUnit,
                new AdSize[]{},
                commonBundleForContent,
                pContent.getUrl(),
                "p0");
    }

    /**
     * Ignores any server-side targeting: it always uses the main ad unit, the launch keyword and
     * section, and LAUNCH_URL as the content URL.
     */
    public static AdTargeting getTargetingForInterstitialAdOfLaunch()
    {
        Bundle launchBundle = getCommonBundle();
        launchBundle.putString("p", "p0");
        launchBundle.putString("r", "0");
        launchBundle.putString("k", AdHelper.LAUNCH_KEYWORD);
        launchBundle.putString("s", AdHelper.LAUNCH_SECTION);

        return new AdTargeting(
                AdUtils.getMainAdUnit(),
                "p0",
                new AdSize[]{},
                launchBundle,
                AdHelper.LAUNCH_URL);
    }

    /**
     * Unlike the other list slots, no DfpTargeting is taken, so the ad unit always comes from the
     * relative URL and no extra keys are merged.
     */
    public static AdTargeting getTargetingForInterstitialAdOfList(String pRelativeUrl)
    {
        Bundle commonBundleForList = getCommonBundleForList(pRelativeUrl);
        commonBundleForList.putString("p", "p0");
        commonBundleForList.putString("r", "0");

        return new AdTargeting(
                AdUtils.getAdUnit(pRelativeUrl),
                "p0",
                new AdSize[]{},
                commonBundleForList,
                AdUtils.getContentUrlFromRelativeUrl(pRelativeUrl));
    }

    /**
     * Passing null targeting forces the local ad unit from getAdUnitForListByBlock and adds no
     * server keys to the bundle.
     */
    public static AdTargeting getTargetingForInterstitialAdOfListByBlock(ListByBlockType pListByBlockType, ScreenLayout pScreenLayout)
    {
        Bundle commonBundleForListByBlock = getCommonBundleForListByBlock(pScreenLayout, pListByBlockType);
        commonBundleForListByBlock.putString("p", "p0");
        commonBundleForListByBlock.putString("r", "0");

        return createAdTargetingForListByBlock(
                pListByBlockType,
                new AdSize[]{},
                commonBundleForListByBlock,
                pScreenLayout,
                null,
                "p0");
    }

    public static AdTargeting getTargetingForSecondAdOfContent(ContentBase pContent, int pNumPara) {
        Bundle commonBundleForContent = getCommonBundleForContent(pContent);
        commonBundleForContent.putString("p", "p6");
        // "r" is at least 2: a paragraph number of 0 or 1 gives "2", while 7 gives "7".
        commonBundleForContent.putString("r", Integer.toString(pNumPara < 2 ? 2 : pNumPara));

        String adUnit = "";
        if (pContent.getMainKeyword() != null) {
            adUnit = pContent.getMainKeyword().getRelativeUrl();
        }

        return createAdTargeting(
                pContent.getDfpTargeting(),
                adUnit,
                AD_SIZES,
                commonBundleForContent,
                pContent.getUrl(),
                "p6");
    }

    /**
     * The second list slot mirrors the first, with "p2" and "r" set to "2".
     */
    public static AdTargeting getTargetingForSecondAdOfList(String pRelativeUrl, DfpTargeting pDfpTargeting) {
        Bundle commonBundleForList = getCommonBundleForList(pRelativeUrl);
        commonBundleForList.putString("p", "p2");
        commonBundleForList.putString("r", "2");

        return createAdTargeting(
                pDfpTargeting,
                pRelativeUrl,
                AD_SIZES,
                commonBundleForList,
                AdUtils.getContentUrlFromRelativeUrl(pRelativeUrl),
                "p2");
    }

    public static AdTargeting getTargetingForSecondAdOfListByBlock(ListByBlockType pListByBlockType, ScreenLayout pScreenLayout, DfpTargeting dfpTargeting) {
        Bundle commonBundleForListByBlock = getCommonBundleForListByBlock(pScreenLayout, pListByBlockType);
        commonBundleForListByBlock.putString("p", "p2");
        commonBundleForListByBlock.putString("r", "2");
        return createAdTargetingForListByBlock(
                pListByBlockType,
                AD_SIZES,
                commonBundleForListByBlock,
                pScreenLayout,
                dfpTargeting,
                "p2");
    }

    public static AdTargeting getTargetingForSixthAdOfList(String pRelativeUrl, int pOffset, DfpTargeting pDfpTargeting){
        Bundle commonBundleForList = getCommonBundleForList(pRelativeUrl);
        commonBundleForList.putString("p", "p5");
        // "r" is at least 6: an offset of 3 gives "6", while 12 gives "12".
        commonBundleForList.putString("r", Integer.toString(pOffset < 6 ? 6 : pOffset));

        return createAdTargeting(
                pDfpTargeting,
                pRelativeUrl,
                AD_SIZES,
                commonBundleForList,
                AdUtils.getContentUrlFromRelativeUrl(pRelativeUrl),
                "p5");
    }

    /**
     * Same clamping as the list version, but the ad unit and bundle follow the list-by-block
     * rules.
     */
    public static AdTargeting getTargetingForSixthAdOfListByBlock(int pOffset, ListByBlockType pListByBlockType, ScreenLayout pScreenLayout, DfpTargeting dfpTargeting){
        Bundle commonBundleForListByBlock = getCommonBundleForListByBlock(pScreenLayout, pListByBlockType);
        commonBundleForListByBlock.putString("p", "p5");
        commonBundleForListByBlock.putString("r", Integer.toString(pOffset < 6 ? 6 : pOffset));

        return createAdTargetingForListByBlock(
                pListByBlockType,
                AD_SIZES,
                commonBundleForListByBlock,
                pScreenLayout,
                dfpTargeting,
                "p5");
    }

    /**
     * The third list slot mirrors the others, with "p3" and "r" set to "3".
     */
    public static AdTargeting getTargetingForThirdAdOfList(String pRelativeUrl, DfpTargeting pDfpTargeting) {
        Bundle commonBundleForList = getCommonBundleForList(pRelativeUrl);
        commonBundleForList.putString("p", "p3");
        commonBundleForList.putString("r", "3");

        return createAdTargeting(
                pDfpTargeting,
                pRelativeUrl,
                AD_SIZES,
                commonBundleForList,
                AdUtils.getContentUrlFromRelativeUrl(pRelativeUrl),
                "p3");
    }

    public static AdTargeting getTargetingForThirdAdOfListByBlock(ListByBlockType pListByBlockType, ScreenLayout pScreenLayout, DfpTargeting dfpTargeting) {
        Bundle commonBundleForListByBlock = getCommonBundleForListByBlock(pScreenLayout, pListByBlockType);
        commonBundleForListByBlock.putString("p", "p3");
        commonBundleForListByBlock.putString("r", "3");

        return createAdTargetingForListByBlock(
        		pListByBlockType,
        		AD_SIZES,
                commonBundleForListByBlock,
                pScreenLayout,
                dfpTargeting,
                "p3");
    }

    /**
     * Loads without an ad listener.
     */
    public static AdManagerAdView loadAd(Activity pActivity, AdTargeting pTargeting, int pWidth) {
        return loadAd(pActivity, pTargeting, null, pWidth);
    }

    public static AdManagerAdView loadAd(Activity pActivity, AdTargeting pTargeting, AdListenerBase pListener, int pWidth) {
        // Callers must handle a null view, which comes back when consent is missing or either
        // argument is null.
        if (!hasConsent || pActivity == null || pTargeting == null) {
            return null;
        }
        try {
            AdManagerAdView adView = new AdManagerAdView(pActivity);
            adView.setAdUnitId(pTargeting.getAdUnit());
            // The requested sizes and the available width both go to AdUtils.generateValidAdSizes,
            // which sets the final size list on the view.
            adView.setAdSizes(AdUtils.generateValidAdSizes(pTargeting.getAdSizes(), pWidth));
            if (pListener != null) {
                adView.setAdListener(pListener);
            }
            // The request, built from the targeting by AdUtils, is started here; the view is
            // returned at once, and loading continues asynchronously.
            adView.loadAd(AdUtils.getAdRequest(pTargeting));

            return adView;
        } catch (Exception e) {
            Log.v("Interstitial ad exception : " + e.toString());
        }
        return null;
    }

    public static void loadInterstitialAd(Activity pActivity, AdTargeting pTargeting)
    {
        // The default predicate always allows the interstitial to be shown once it has loaded.
        loadInterstitialAd(pActivity, pTargeting, new Function<Void, Boolean>() {
            @Override
            public Boolean apply(Void input) {
                return true;
            }
        });
    }

    public static void loadInterstitialAd(Activity pActivity, AdTargeting pTargeting, Function<Void, Boolean> shouldDisplay)
    {
        // Only one page out of three loads an interstitial
        if (numberOfPage % 3 != 0 || !hasConsent || pActivity == null || pTargeting == null) {
            // Skipped calls still advance the counter. For example, counts 1 and 2 skip, and count
            // 3 loads. A call refused for lack of consent or a null argument also uses up its
            // place in the cycle.
            numberOfPage++;
            return;
        }

        try {
            // Loading is asynchronous. shouldDisplay is checked when the ad arrives, not when it
            // is requested, so it can reflect the state at that later moment.
            AdManagerInterstitialAd.load(pActivity, pTargeting.getAdUnit(), AdUtils.getAdRequest(pTargeting),
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            if (shouldDisplay.apply(null)) {
                                interstitialAd.show(pActivity);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.v("Interstitial ad exception : " + e.toString());
        }
        // The counter also advances after an attempt that threw, so the next two calls skip as
        // usual.
        numberOfPage++;
    }

    /**
     * Consent is stored before any initialization. Withdrawing it only clears the flag, so later
     * loads are refused but initialization is not undone. Initialization is requested only when
     * consent is given and no completion callback has run yet.
     */
    public static void setUserConsent(Context context, boolean acceptConsent) {
        hasConsent = acceptConsent;
        if(acceptConsent && !wasInitialized) {
            try {
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                        wasInitialized = true;
                    }
                });
            } catch (Exception e) {
                // Resetting the flag lets a later call that grants consent try initialization
                // again.
                wasInitialized = false;
            }
        }
    }
}
