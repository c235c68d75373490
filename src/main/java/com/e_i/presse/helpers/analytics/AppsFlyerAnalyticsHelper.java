/*
 * Wraps the AppsFlyer SDK behind static methods that log only when two static flags allow it:
 * hasConsent, set by setUserConsent, and wasInitialized, set by initialize. setUserConsent records
 * consent, starts the SDK on the first consenting call, then sets anonymisation to the opposite of
 * consent. The log methods build AppsFlyer event maps and pass them to logEvent, which drops
 * events silently and swallows SDK exceptions.
 */
package com.e_i.presse.helpers.analytics;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.appsflyer.AppsFlyerConversionListener;
import com.e_i.presse.view.utils.NavigationUtils;
import com.ei.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAnalyticsHelper
{
    public static final String INAPP_PURCHASE_SCREEN = "InAppPurchaseScreen";
    /**
     * Sent as the purchase quantity, as a string rather than a number.
     */
    public static final String QUANTITY = "1";


    /**
     * Stored in a static field so the listener built in initialize outlives that call. It opens
     * deep links through NavigationUtils with the application.
     */
    public static AppsFlyerConversionListener appsFlyerConversionListener;
    public static boolean hasConsent;
    /**
     * Stays false when the key is empty or init throws, which turns logEvent and
     * setAnonymisationOfUserData into no-ops.
     */
    public static boolean wasInitialized;

    /**
     * Initialisation de AppsFlyers
     */
    public static void initialize(Application application)
    {
        String appsFlyersKey = ApplicationData.getAppsFlyerKey();

        // An empty key skips init entirely and leaves wasInitialized unchanged.
        if (! StringUtils.isEmpty(appsFlyersKey))
        {
            try
            {
                appsFlyerConversionListener = new AppsFlyerConversionListener()
                {
                    @Override
                    public void handleAppsFlyerDeepLink(@NonNull String link)
                    {
                        NavigationUtils.openUrl(application, link);
                    }
                };

                AppsFlyerLib.getInstance().init(appsFlyersKey, appsFlyerConversionListener, application.getApplicationContext());
                AppsFlyerLib.getInstance().start(application);
                AppsFlyerLib.getInstance().setDebugLog(false);
                // The SDK starts anonymised; when consent is true, setUserConsent turns
                // anonymisation off right after this call.
                AppsFlyerLib.getInstance().anonymizeUser(true);

                wasInitialized = true;
            }
            catch (Exception e)
            {
                Log.wWithTag(e, "AppsFlyers initialization");
                wasInitialized = false;
            }
        }
    }


    /**
     * Event appelé quand l'utilisateur finalise la création de son compte
     */
    public static void logAccountCreation(Context context)
    {
        AppsFlyerAnalyticsHelper.logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, null);
    }

    /**
     * Event appelé quand l'utilisateur se connecte à son compte
     */
    public static void logAccountLogin(Context context)
    {
        AppsFlyerAnalyticsHelper.logEvent(context, AFInAppEventType.LOGIN, null);
    }

    /**
     * Log d'un évènement AppsFlyers, seulement si consentement et initialisation
     */
    public static void logEvent(Context context, String eventName, Map<String, Object> values)
    {
        // All four conditions must hold; otherwise the event is dropped without any log.
        if (hasConsent && wasInitialized && context != null && ! StringUtils.isEmpty(eventName))
        {
            try
            {
                AppsFlyerLib.getInstance().logEvent(context, eventName, values);
            }
            catch(Exception e)
            {
                Log.w(e);
            }
        }
    }

    /**
     * Event appelé quand l'écran InAppPurchase est affiché
     */
    public static void logProposedInAppPurchase(Context context)
    {
        // Double-brace initialisation creates an anonymous HashMap subclass holding a single
        // content entry.
        AppsFlyerAnalyticsHelper.logEvent(context, AFInAppEventType.CONTENT_VIEW, new HashMap<String, Object>() {{
            put(AFInAppEventParameterName.CONTENT, INAPP_PURCHASE_SCREEN);
        }});
    }

    /**
     * Event appelé dès que l’on paye une offre proposée sur InAppPurchase
     */
    public static void logSuccessfulInAppPurchase(Context context, Double revenue)
    {
        AppsFlyerAnalyticsHelper.logEvent(context, AFInAppEventType.PURCHASE, new HashMap<String, Object>() {{
            // revenue is a boxed Double that may be null, and it is put into the map unchecked.
            put(AFInAppEventParameterName.REVENUE, revenue);
            put(AFInAppEventParameterName.CURRENCY, SessionData.getInAppPurchaseCurrency());
            put(AFInAppEventParameterName.QUANTITY, QUANTITY);
        }});
    }

    /**
     * Se caler sur l'option d'anonymisation des données
     */
    public static void setAnonymisationOfUserData(boolean doesNotConsent)
    {
        if (wasInitialized)
        {
            try
            {
                AppsFlyerLib.getInstance().anonymizeUser(doesNotConsent);
            }
            catch(Exception e)
            {
                Log.w(e);
            }
        }
    }

    /**
     * Mettre à jour le consentement pour les analytics
     */
    public static void setUserConsent(Application application, boolean consent)
    {
        hasConsent = consent;

        // Every call with consent true while still uninitialised retries initialize, for example
        // after an earlier empty key.
        if (consent && ! wasInitialized)
        {
            initialize(application);
        }

        // This runs after initialize, so it overrides the anonymizeUser(true) done there. With
        // consent false and no earlier init, it does nothing because wasInitialized is false.
        setAnonymisationOfUserData( ! consent);
    }
}
