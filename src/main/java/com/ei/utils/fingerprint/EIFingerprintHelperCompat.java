/*
 * Guards the fingerprint entry points with an API level check, so that EIFingerprintHelper, which
 * relies on classes from API 23, is reached only on Android M or newer. Below that the void
 * methods do nothing and isEligibleToFingerprint returns false. Only hasAssociatedKeys is
 * forwarded without the check.
 */
package com.ei.utils.fingerprint;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.compatibility.DeviceCapacities;
import com.ei.utils.fingerprint.listener.EIFingerprintLoginListener;
import com.ei.utils.fingerprint.listener.EIFingerprintRegisterListener;

public class EIFingerprintHelperCompat {

    public static void cancelAllFingerprintReadings() {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.cancelAllFingerprintReadings();
        }
    }

    public static void createFingerprintKey(String iUser) {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.createFingerprintKey(iUser);
        }
    }

    public static void deleteAssociatedKeys(String user) {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.deleteAssociatedKeys(user);
        }
    }

    public static boolean hasAssociatedKeys(@NonNull String iUser) {
        // Not gated, because the helper method only upper-cases the id and reads preferences, with
        // no fingerprint classes involved.
        return EIFingerprintHelper.hasAssociatedKeys(iUser);
    }

    public static boolean isEligibleToFingerprint(Boolean isFingerPrintCheckWanted) throws NullPointerException {
        // The version check runs first and short-circuits, so the helper and its possible
        // NullPointerException are reached only on M and newer.
        return DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)
                && EIFingerprintHelper.isEligibleToFingerprint(isFingerPrintCheckWanted);
    }

    /**
     * Below M this and the other listener-based methods return without calling the listener at
     * all, so a caller waiting on it should check isEligibleToFingerprint first.
     */
    public static void logUserIn(@Nullable final String iUserId,
                                 final int nbTries,
                                 EIFingerprintLoginListener listener) {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.logUserIn(iUserId, nbTries, listener);
        }
    }

    public static void logUserInWithoutPassword(@Nullable final String iUserId,
                                                final EIFingerprintLoginListener listener) {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.logUserInWithoutPassword(iUserId, listener);
        }
    }

    public static void registerUser(@Nullable final String iUserId,
                                    @Nullable final String iPassword,
                                    final int nbTryLeft,
                                    EIFingerprintRegisterListener listener) {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.registerUser(iUserId, iPassword, nbTryLeft, listener);
        }
    }

    public static void registerUserWithoutPassword(@Nullable final String iUserId,
                                                   final EIFingerprintRegisterListener listener) {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.registerUserWithoutPassword(iUserId, listener);
        }
    }

    /**
     * Below M this saves nothing, so a later hasAssociatedKeys check does not see these values.
     */
    public static void storeEncryptedPasswordAndIv(final String iUserId,
                                                   byte[] encryptedPassword,
                                                   byte[] initializationVector) {
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.M)) {
            EIFingerprintHelper.storeEncryptedPasswordAndIv(iUserId, encryptedPassword, initializationVector);
        }
    }
}
