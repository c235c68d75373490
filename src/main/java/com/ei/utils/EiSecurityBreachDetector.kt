/*
 * Guesses from Build properties whether the app runs on an emulator.
 */
package com.ei.utils

import android.os.Build

class EiSecurityBreachDetector {

    companion object {

        /**
         * True on the SDK emulators (goldfish/ranchu images, generic builds, SDK products).
         */
        fun isEmulator(): Boolean {
            // Any single match returns true; the last test needs both the brand and the device to
            // start with generic.
            return (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.contains("emulator")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for")
                    || Build.HARDWARE == "goldfish"
                    || Build.HARDWARE == "ranchu"
                    || Build.PRODUCT.startsWith("sdk")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")))
        }
    }
}
