/*
 * Fetches the device advertising ID off the main thread and hands it to the analytics helper and
 * to two SessionData slots, each only when the user's authorisation allows it. A failure, limited
 * ad tracking or a missing authorisation clears all three, so an earlier ID never stays set after
 * a refusal.
 */
package com.e_i.presse.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdUtils {

    public static void updateUserAdId() {
        // Convenience overload that takes the context and the executors from the running
        // application.
        updateUserAdId(BaseApplication.getApplication().getBaseContext(),BaseApplication.getApplication().getAppExecutors());
    }

    public static void updateUserAdId(@NonNull final Context context,@NonNull final AppExecutors appExecutors) {
        // getAdvertisingIdInfo blocks and is not allowed on the main thread, so the lookup runs on
        // the paging executor.
        appExecutors.pagingThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                        final UserAuthorisation userAuthorisation = SessionData.getUserAuthorisation();

                        if (userAuthorisation != null) {
                            // Each consumer gets the ID only if its own flag is set, and null
                            // otherwise. The slot set by setUserAdIdForSmart needs both
                            // isSmartAuthorised and isGoogleAuthorised.
                            AnalyticsHelper.setUserAdId((userAuthorisation.isWeboramaAuthorised()) ? adInfo.getId() : null);
                            SessionData.setUserAdIdForSmart((userAuthorisation.isSmartAuthorised() && userAuthorisation.isGoogleAuthorised()) ? adInfo.getId() : null);
                            SessionData.setUserAdIdForDigiteka((userAuthorisation.isDigitekaAuthorised()) ? adInfo.getId() : null);
                        } else {
                            AdIdUtils.resetAdId();
                        }

                    } else {
                        AdIdUtils.resetAdId();
                    }

                } catch (Throwable throwable) {
                    // Catches Throwable, not just Exception, so errors raised by the lookup also
                    // end with the IDs cleared.
                    AdIdUtils.resetAdId();
                }
            }
        });
    }

    public static void resetAdId() {
        AnalyticsHelper.setUserAdId(null);
        SessionData.setUserAdIdForSmart(null);
        SessionData.setUserAdIdForDigiteka(null);
    }
    
}
