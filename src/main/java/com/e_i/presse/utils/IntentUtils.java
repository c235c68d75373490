/*
 * Checks whether an intent would resolve before it is started.
 */
package com.e_i.presse.utils;

import android.content.Intent;

import com.e_i.presse.BaseApplication;

/**
 * Intent helpers.
 */
public class IntentUtils {

    /**
     * @return true when an installed activity can handle the intent
     */
    public static boolean isIntentSafe(Intent intent) {
        // queryIntentActivities with flags 0 lists the matching activities; an empty list means no
        // activity could start this intent.
        return !BaseApplication.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
