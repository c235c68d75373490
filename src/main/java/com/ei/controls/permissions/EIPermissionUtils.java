/*
 * Decides which runtime permissions still need asking by combining the system grant state with a
 * stored flag saying whether the explanation was already shown. checkPermissions filters a list
 * through isGranted and, when asked, isAskable; checkPermissionsFromIntent first reads that list
 * from the target activity class by reflection. setPermissionViewed writes the same preference key
 * that isAskable later reads, so it must run once the explanation is shown for the rationale check
 * to take over.
 */
package com.ei.controls.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ei.controls.activities.EIActivity;
import com.ei.preferences.EIPreferences;
import com.ei.preferences.NullPreferencesException;
import com.ei.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Runtime permission helpers over {@link EIPermission} lists.
 */
public class EIPermissionUtils {

    /**
     * @return the permissions not granted yet that can still be asked to the user.
     */
    public static ArrayList<EIPermission> checkPermissions(Activity activity, ArrayList<EIPermission> permissions) {
        // Keeps only askable permissions, so permanently refused ones drop out.
        return checkPermissions(activity, permissions, true);
    }

    /**
     * @param onlyAskable {@code true} to keep only the permissions the user can still be asked for
     *                    (never shown, or denied without "don't ask again"), {@code false} to keep
     *                    every permission not granted.
     * @return the permissions not granted.
     */
    public static ArrayList<EIPermission> checkPermissions(Activity activity, ArrayList<EIPermission> permissions, boolean onlyAskable) {
        // A null input list gives an empty list, never null.
        ArrayList<EIPermission> notGranted = new ArrayList<>();
        if (permissions != null) {
            for (EIPermission permission : permissions) {
                // isGranted is checked first, so the preference read in isAskable only happens for
                // permissions not granted.
                if (!isGranted(activity, permission) && (!onlyAskable || isAskable(activity, permission))) {
                    notGranted.add(permission);
                }
            }
        }
        return notGranted;
    }

    /**
     * @return the permissions needed by the activity the intent starts, as declared by its static
     *         {@code getPermissions()}, or {@code null} when the target is no {@link EIActivity}.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<EIPermission> checkPermissionsFromIntent(Activity activity, Intent intent) {
        // An intent without an explicit component gives null.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            Class<?> target = Class.forName(intent.getComponent().getClassName());
            if (!EIActivity.class.isAssignableFrom(target)) {
                return null;
            }
            // getMethod also finds a public static getPermissions inherited from EIActivity, and
            // invoke(null) needs it to be static; any failure, such as an unknown class or a
            // missing method, is logged and gives null, unlike an empty list, which means nothing
            // to ask.
            return checkPermissions(activity, (ArrayList<EIPermission>) target.getMethod("getPermissions").invoke(null));
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    public static boolean hasMandatoryPermission(ArrayList<EIPermission> permissions) {
        if (permissions != null) {
            for (EIPermission permission : permissions) {
                if (permission.getPermissionRequiredType() == EIPermission.MANDATORY) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasExplicitPermission(ArrayList<EIPermission> permissions) {
        if (permissions != null) {
            for (EIPermission permission : permissions) {
                if (permission.getPermissionLaunchType() == EIPermission.EXPLICIT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Remembers that the explanation of these permissions has been shown.
     */
    public static void setPermissionViewed(EIPreferences preferences, ArrayList<EIPermission> permissions) {
        if (permissions != null) {
            for (EIPermission permission : permissions) {
                preferences.storeObject(EIPermission.ALREADY_ASKED_PERMISSION + permission.getPermissionName(), true);
            }
        }
    }

    private static boolean isGranted(Activity activity, EIPermission permission) {
        // Granted only when every underlying name is granted; an EIPermission with no names counts
        // as granted.
        for (String name : permission.permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAskable(Activity activity, EIPermission permission) {
        try {
            // A permission never marked as viewed (the missing value defaults to false) can still
            // be asked.
            if (!EIPreferences.getInstance().retrieveObject(EIPermission.ALREADY_ASKED_PERMISSION + permission.getPermissionName(),
                    TypeToken.get(Boolean.class), false)) {
                return true;
            }
        } catch (NullPreferencesException e) {
            // Without preferences the viewed flag is unknown, so the permission is treated as
            // askable.
            return true;
        }
        for (String name : permission.permissions) {
            // Once viewed, the permission stays askable only while the system would show a
            // rationale for one of its names; after a denial with "don't ask again" every name
            // returns false, so it is dropped.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                return true;
            }
        }
        return false;
    }
}
