package com.e_i.presse.helpers.didomi;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.utils.AdIdUtils;
import com.e_i.presse.view.consent.ConsentActivity;
import com.ei.utils.Log;
import com.facebook.FacebookSdk;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickDisagreeEvent;
import io.didomi.sdk.events.NoticeClickMoreInfoEvent;
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DidomiHelper {

    /**
     * TCF purpose IDs
     */
    public static final String CREATE_CONTENT_PROFILE_PURPOSE = "create_content_profile";
    public static final String SELECT_AD_PROFILE_PURPOSE = "create_ads_profile";
    public static final String SELECT_CONTENT_PURPOSE = "select_personalized_content";
    public static final String MESURE_PERFORMANCE_PURPOSE = "measure_content_performance";

    /**
     * TCF vendor keys
     */
    public static final String GOOGLE_VENDOR_KEY = "google";
    public static final String ONESIGNAL_VENDOR_KEY = "c:onesignal-nKXfCpYs";
    public static final String WEBORAMA_VENDOR_KEY = "284";
    public static final String SMART_VENDOR_KEY = "45";
    public static final String APPSFLYER_VENDOR_KEY = "c:appsflyer-wDNbkCb6";
    public static final String MELSADEX_VENDOR_KEY = "132";
    public static final String DIGITEKA_VENDOR_KEY = "343";
    public static final String XITI_VENDOR_KEY = "c:atinterne-cWQKHeJZ";
    public static final String CHARTBEAT_VENDOR_KEY = "c:chartbeat";
    public static final String FACEBOOK_VENDOR_KEY = "facebook";
    public static final String IAB_CONSENT_TCF_V2_PREFERENCES_KEY = "IABTCF_TCString";

    /**
     * Created in initialize. It stays null if initialize was never called.
     */
    public static MutableLiveData<Event<Boolean>> isReadyLiveData;
    public static LiveData<String> getConsentJavaScriptLiveData() {
        return consentJavaScriptLiveData;
    }

    public static MediatorLiveData<String> consentJavaScriptLiveData;

    /**
     * Shared preferences holding the IAB consent string.
     */
    public static SharedPreferences sharedPreferences;

    public static UserRepository repository;

    /**
     * Initialize instance of didomi SDK used to collect user consent
     * Add listener to get notified when user made their choice and then update {@link SessionData#setUserAuthorisation(UserAuthorisation)}
     */
    public static void initialize(final BaseApplication application, final UserRepository userRepository) {
        // Any failure during setup is only logged. In that case the LiveData fields may stay null,
        // and later calls that use them, such as modifyUserAuthorization or hasBeenInitialized
        // observers, would fail.
        try {
            // These fields must be set before the SDK is initialised, because the ready and
            // consent callbacks registered below read them.
            DidomiHelper.repository = userRepository;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
            isReadyLiveData = new MutableLiveData<>();
            consentJavaScriptLiveData = new MediatorLiveData<>();

            // Initialize Didomi SDK
            Didomi.getInstance().initialize(application, ApplicationData.getDidomiApiKey(), null, null, null, false);

            Didomi.getInstance().addEventListener(new EventListener() {
                @Override
                public void consentChanged(ConsentChangedEvent consentChangedEvent) {
                    // false marks a user-driven change, so OneSignal also receives the new
                    // consent.
                    modifyUserAuthorization(false, application);
                }

                @Override
                public void noticeClickAgree(NoticeClickAgreeEvent noticeClickAgreeEvent) {
                    // Agreeing from the notice or from the preferences screen clears the stored
                    // opt-out, so Xiti tracking mode is restored based on current Xiti consent.
                    resetUserOptOut();
                    super.noticeClickAgree(noticeClickAgreeEvent);
                }

                @Override
                public void noticeClickDisagree(NoticeClickDisagreeEvent noticeClickDisagreeEvent) {
                    // Refusing leaves Xiti in exempt mode: the opt-out screen lets the user refuse it too.
                    application.startActivity(new Intent(application, ConsentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                @Override
                public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent preferencesClickAgreeToAllEvent) {
                    resetUserOptOut();
                    super.preferencesClickAgreeToAll(preferencesClickAgreeToAllEvent);
                }

                @Override
                public void noticeClickMoreInfo(NoticeClickMoreInfoEvent noticeClickMoreInfoEvent) {
                    try {
                        // Only tags the GDPR settings screen if the preferences view actually
                        // opened.
                        if (Didomi.getInstance().isPreferencesVisible()) {
                            AnalyticsHelper.tagRgpdSettingsScreen();
                        }
                    } catch (DidomiNotReadyException exception) {
                        Log.w(exception.getMessage());
                    }
                }
            });

            Didomi.getInstance().onReady(new DidomiCallable() {

                @Override
                public void call() {
                    // The authorisation is built once when the SDK is ready, before observers are
                    // told that it is initialised.
                    modifyUserAuthorization(true, application);
                    // The value is wrapped in Event so that observers can handle the ready signal
                    // only once.
                    isReadyLiveData.postValue(new Event<>(true));
                }
            });

        } catch (Exception exception) {
            Log.w(exception.getMessage());
        }
    }

    /**
     * Assumes initialize has already set the repository.
     */
    public static void resetUserOptOut() {
        repository.storeIfUserIsOptOut(false);
        AnalyticsHelper.setXitiMode(false, isXitiAuthorized());
    }

    /**
     * Display Didomi conformity notice.
     *
     * @param appActivity the current Activity needed to display the notice
     */
    public static void setUpNotice(AppCompatActivity appActivity) {
        Didomi.getInstance().setupUI(appActivity);
    }

    /**
     * Display Didomi consent fragment.
     *
     * @param appActivity the current Activity needed to display the consent fragment
     */
    public static void showDidomiPreferences(AppCompatActivity appActivity) {
        try {
            Didomi.getInstance().showPreferences(appActivity);
            // Tagging happens only when showPreferences has made the view visible.
            if (Didomi.getInstance().isPreferencesVisible()) {
                AnalyticsHelper.tagRgpdSettingsScreen();
            }
        } catch (DidomiNotReadyException exception) {
            Log.w(exception.getMessage());
        }
    }

    /**
     * Give the user consent to the given Didomi purposes and vendors
     *
     * @param userConsents list of purposes the user want to consent to
     * @param vendors      list of vendors the user want to consent to
     */
    public static void authorize(List<String> userConsents, List<String> vendors) {
        try {
            // The current enabled and disabled sets are copied so that the user's other choices
            // are kept. setUserStatus replaces the whole status, so anything left out of these
            // sets would lose its state.
            Set<String> enabledPurposes = new HashSet<>(Didomi.getInstance().getEnabledPurposeIds());
            Set<String> disabledPurposes = new HashSet<>(Didomi.getInstance().getDisabledPurposeIds());

            Set<String> enabledVendors = new HashSet<>(Didomi.getInstance().getEnabledVendorIds());
            Set<String> disabledVendors = new HashSet<>(Didomi.getInstance().getDisabledVendorIds());

            // A purpose is taken out of the disabled set before it is added to the enabled set, so
            // no ID ends up in both. Duplicate IDs in the input are harmless because the sets
            // ignore them. An empty list writes back the existing status unchanged.
            for (String purpose : userConsents) {
                disabledPurposes.remove(purpose);
                enabledPurposes.add(purpose);
            }

            for (String vendor : vendors) {
                disabledVendors.remove(vendor);
                enabledVendors.add(vendor);
            }

            // The two empty sets passed for legitimate interest, on both purposes and vendors,
            // clear any previous legitimate-interest state.
            Didomi.getInstance().setUserStatus(
                    enabledPurposes, disabledPurposes,
                    new HashSet<>(), new HashSet<>(),
                    enabledVendors, disabledVendors,
                    new HashSet<>(), new HashSet<>());
        } catch (DidomiNotReadyException exception) {
            Log.w(exception.getMessage());
        }
    }

    /**
     * Enable the OneSignal vendor and the purposes it needs in Didomi
     */
    public static void setOneSignalConsent() {
        try {
            Set<String> enabledPurposes = new HashSet<>(Didomi.getInstance().getEnabledPurposeIds());
            Set<String> disabledPurposes = new HashSet<>(Didomi.getInstance().getDisabledPurposeIds());

            Set<String> enabledVendors = new HashSet<>(Didomi.getInstance().getEnabledVendorIds());
            Set<String> disabledVendors = new HashSet<>(Didomi.getInstance().getDisabledVendorIds());

            // OneSignal needs these four purposes enabled along with its own vendor key. Every
            // other vendor and purpose keeps its current state.
            disabledPurposes.remove(SELECT_CONTENT_PURPOSE);
            disabledPurposes.remove(MESURE_PERFORMANCE_PURPOSE);
            disabledPurposes.remove(CREATE_CONTENT_PROFILE_PURPOSE);
            disabledPurposes.remove(SELECT_AD_PROFILE_PURPOSE);

            enabledPurposes.add(SELECT_CONTENT_PURPOSE);
            enabledPurposes.add(MESURE_PERFORMANCE_PURPOSE);
            enabledPurposes.add(CREATE_CONTENT_PROFILE_PURPOSE);
            enabledPurposes.add(SELECT_AD_PROFILE_PURPOSE);

            disabledVendors.remove(ONESIGNAL_VENDOR_KEY);
            enabledVendors.add(ONESIGNAL_VENDOR_KEY);

            Didomi.getInstance().setUserStatus(
                    enabledPurposes, disabledPurposes,
                    new HashSet<>(), new HashSet<>(),
                    enabledVendors, disabledVendors,
                    new HashSet<>(), new HashSet<>());
        } catch (DidomiNotReadyException exception) {
            Log.w(exception.getMessage());
        }
    }

    /**
     * Give the user consent to all Didomi purposes and vendors
     */
    public static void authorizeAll() {
        try {
            // Enables all purposes and vendors, covering both consent and legitimate interest.
            Didomi.getInstance().setUserStatus(true, true, true, true);
        } catch (DidomiNotReadyException exception) {
            Log.w(exception.getMessage());
        }
    }

    /**
     * Check if Didomi SDK has been initialized
     *
     * @return isReadyLiveData
     */
    public static LiveData<Event<Boolean>> hasBeenInitialized() {
        return isReadyLiveData;
    }

    /**
     * Check if AppsFlyer has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isAppsFlyerAuthorized() {
        return DidomiHelper.isVendorAuthorized(APPSFLYER_VENDOR_KEY);
    }

    /**
     * Check if Xiti has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isXitiAuthorized() {
        return DidomiHelper.isVendorAuthorized(XITI_VENDOR_KEY);
    }

    /**
     * Check if Chartbeat has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isChartbeatAuthorized() {
        return DidomiHelper.isVendorAuthorized(CHARTBEAT_VENDOR_KEY);
    }

    /**
     * Check if Google has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isGoogleAuthorized() {
        return DidomiHelper.isVendorAuthorized(GOOGLE_VENDOR_KEY);
    }

    /**
     * Check if OneSignal has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isOneSignalAuthorized() {
        return DidomiHelper.isVendorAuthorized(ONESIGNAL_VENDOR_KEY);
    }

    /**
     * Check if Weborama has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isWeboramaAuthorized() {
        return DidomiHelper.isVendorAuthorized(WEBORAMA_VENDOR_KEY);
    }

    /**
     * Check if Smart has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isSmartAuthorized() {
        return DidomiHelper.isVendorAuthorized(SMART_VENDOR_KEY);
    }

    /**
     * Check if Melsadex has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isMelsadexAuthorized() {
        return DidomiHelper.isVendorAuthorized(MELSADEX_VENDOR_KEY);
    }

    /**
     * Check if Digiteka has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isDigitekaAuthorized() {
        return DidomiHelper.isVendorAuthorized(DIGITEKA_VENDOR_KEY);
    }

    /**
     * Check if Facebook has been authorized by user
     *
     * @return true if user has authorized, false otherwise
     */
    public static boolean isFacebookAuthorized() {
        return DidomiHelper.isVendorAuthorized(FACEBOOK_VENDOR_KEY);
    }

    /**
     * Check user consent on vendor
     *
     * @param key of the vendor to check
     * @return true if user has authorized, false otherwise
     */
    public static boolean isVendorAuthorized(String key) {
        try {
            // An empty or null key returns false without querying the SDK.
            if (!StringUtils.isEmpty(key)) {
                Boolean consentStatus = Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes(key);
                // A null status, meaning the user has not chosen yet, counts as not authorised,
                // the same as when the SDK is not ready.
                return consentStatus != null && consentStatus;
            } else {
                return false;
            }
        } catch (DidomiNotReadyException exception) {
            Log.w(exception.getMessage());
            return false;
        }
    }

    /**
     * Update {@link SessionData#setUserAuthorisation(UserAuthorisation)} with user consent
     */
    public static void modifyUserAuthorization(boolean onReady, Application application) {
        Boolean hasUserOptOut = repository.checkIfUserIsOptOut();
        boolean appsFlyer = isAppsFlyerAuthorized();
        boolean google = isGoogleAuthorized();
        boolean oneSignal = isOneSignalAuthorized();
        boolean weborama = isWeboramaAuthorized();
        boolean facebook = isFacebookAuthorized();
        String javascriptForWebview = getJavascriptForWebview();
        // postValue is used because this can run from SDK callbacks off the main thread. When the
        // SDK is not ready the script is null, and that null is posted to observers.
        consentJavaScriptLiveData.postValue(javascriptForWebview);
        // Smart and Xiti are not cached in locals like the others, so each use makes a fresh
        // Didomi query, and Xiti is queried twice in this method. The whole authorisation,
        // including the WebView script and the stored TCF string, is rebuilt from the current SDK
        // state on every call.
        SessionData.setUserAuthorisation(new UserAuthorisation(google, oneSignal, weborama, isSmartAuthorized(), appsFlyer, isMelsadexAuthorized(), isDigitekaAuthorized(), isXitiAuthorized(), facebook, javascriptForWebview,  getConsentString()));
        AppsFlyerAnalyticsHelper.setUserConsent(application, appsFlyer);
        AnalyticsHelper.setUserConsent(application, google, isXitiAuthorized(), isChartbeatAuthorized(), weborama, hasUserOptOut);
        // Ads get consent only when both Google and Smart are authorised.
        AdHelper.setUserConsent(application, google && isSmartAuthorized());
        BaseApplication.getApplication().getGoogleSignInHelper().setUserConsent(application, google);
        // The Facebook SDK is initialised only when the Facebook vendor is authorised and external
        // sign-in is shown. Withdrawing consent later does not undo this initialisation.
        if (facebook && ApplicationData.shouldExternalSignInBeDisplayed()) {
            FacebookSdk.sdkInitialize(application);
        }
        AdIdUtils.updateUserAdId();
        // OneSignal is only told about consent on real consent changes, not on the first ready
        // callback. It reads the value just stored in SessionData above, so it must stay after
        // setUserAuthorisation.
        if (!onReady) {
            OneSignalHelper.shareConsent(SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised());
        }
    }

    /**
     * Get TCF consent string value that is stored in the shared preferences.
     *
     * @return String value of consent string. Empty string if not provided.
     */
    public static String getConsentString() {
        // Reads the IAB TCF v2 string that the SDK stores in the default shared preferences. A
        // missing or empty entry yields "", never null. This relies on initialize having set
        // sharedPreferences.
        String consent = sharedPreferences.getString(IAB_CONSENT_TCF_V2_PREFERENCES_KEY, "");
        return StringUtils.isEmpty(consent) ? "" : consent;
    }

    /**
     * Get JavaScript from Didomi in order to utilize Didomi consent in WebView
     *
     * @return String value of JavaScript used to utilize Didomi consent in Webview
     */
    public static String getJavascriptForWebview() {
        try {
            // Returns null, not an empty string, when the SDK is not ready.
            return Didomi.getInstance().getJavaScriptForWebView();
        } catch (DidomiNotReadyException exception) {
            Log.w(exception.getMessage());
            return null;
        }
    }
}
