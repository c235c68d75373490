package com.ei.utils.chrome

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION

/**
 * This is a helper class to manage the connection to the Custom Tabs Service.
 */
class CustomTabsHelper {
    companion object {

        // Package name for the Chrome channel the client wants to connect to. This depends on the channel name.
        // Stable = com.android.chrome
        // Beta = com.chrome.beta
        // Dev = com.chrome.dev
        // Local testing = com.google.android.apps.chrome
        private const val STABLE_PACKAGE = "com.android.chrome"
        private const val BETA_PACKAGE = "com.chrome.beta"
        private const val DEV_PACKAGE = "com.chrome.dev"
        private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"
        private const val SAMPLE_URL = "http://www.google.fr"
        /**
         * Cached for the whole process; once a non-null package is found it is never re-queried,
         * even if browsers are installed or removed later.
         */
        private var packageNameToUse: String? = null

        /**
         * Goes through all apps that handle VIEW intents and have a warmup service. Returns the
         * only one found, otherwise prefers the Chrome channels in order (stable, beta, dev, local).
         * The result is cached.
         *
         * @param context The [Context] used to get the PackageManager.
         * @return The package name recommended to use for connecting to custom tabs related components.
         */
        fun getPackageNameToUse(context: Context): String? {
            // A null result is not cached, so the lookup runs again on every call until a package
            // is found.
            if (packageNameToUse != null) return packageNameToUse
            val pm = context.packageManager
            // Any http URL works here; it only serves to find apps that handle web VIEW intents.
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(SAMPLE_URL))
            // Get all apps that can handle VIEW intents.
            val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
            val packagesSupportingCustomTabs: MutableList<String> = ArrayList()
            for (info in resolvedActivityList) {
                val serviceIntent = Intent()
                serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
                serviceIntent.setPackage(info.activityInfo.packageName)
                // Check if this package also resolves the Custom Tabs service.
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName)
                }
            }
            // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
            // and service calls.
            packageNameToUse = if (packagesSupportingCustomTabs.isEmpty()) {
                null
            } else if (packagesSupportingCustomTabs.size == 1) {
                packagesSupportingCustomTabs[0]
            } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
                STABLE_PACKAGE
            } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
                BETA_PACKAGE
            } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
                DEV_PACKAGE
            } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
                LOCAL_PACKAGE
            } else null
            return packageNameToUse
        }

    }
}
