package com.e_i.presse.view.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.ActivityBase;
import com.ei.utils.Log;

/**
 * Utils class used when we need to trigger navigation inside or outside the app
 */
public class NavigationUtils {
    //region VARIABLES
    public static final String CONNECTED_DOMAIN_PREFIX = "c";
    /**
     * These are the first labels of the authority that isUrlOfWebsite accepts as belonging to the
     * website.
     */
    public static final String COMMON_DOMAIN_PREFIX = "www";
    public static final String TEST_DOMAIN_PREFIX = "sit-www";
    public static final String RECETTE_DOMAIN_PREFIX = "uat-www";
    public static final String SPLIT_AUTHORITY_REGEX = "\\.";
    public static final String PLAY_STORE_LINK = "market://details?id=";
    public static final String PLAY_STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    // endregion

    //region PUBLIC METHODS

    /**
     * Method used to close the application and all its activities from the stack of view
     */
    public static void closeApp(ActivityBase activity) {
        if (activity != null) {
            activity.finishAndRemoveTask();
        }
    }

    /**
     * Open the given absolute uri with a view intent
     *
     * @param uri : url to open
     * @return True : If the page has been opened / False if somethings went wrong
     */
    public static boolean openUri(Context context, Uri uri) {
        // Relative URIs are rejected because a view intent needs a scheme. The method returns
        // false when no activity can handle the intent.
        if (context != null && uri != null && !uri.isRelative()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(e);
            }
        }

        return false;
    }

    /**
     * Method used to open the application in the play store
     * We first try to open the application directly
     * If we cannot, we open the link in the default browser
     */
    public static void openApplicationPlayStorePage(Context context) {
        if (context != null) {
            openApplicationPlayStorePage(context, context.getPackageName());
        }
    }

    /**
     * Method used to open the application in the play store by giving the package name as param
     * We first try to open the application directly
     * If we cannot, we open the link in the default browser
     */
    public static void openApplicationPlayStorePage(Context context, String packageName) {
        if (context != null && !StringUtils.isEmpty(packageName)) {
            // The market: scheme is tried first. If no store app handles it, the https store page
            // is opened instead.
            if (!openUri(context, Uri.parse(PLAY_STORE_LINK + packageName))) {
                openUri(context, Uri.parse(PLAY_STORE_PAGE + packageName));
            }
        }
    }

    /**
     * Open the given url in the browser application
     *
     * @param uri : url to open
     */
    public static void openUriInBrowser(Context context, Uri uri) {
        if (context != null && uri != null && !uri.isRelative()) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_BROWSER);
                // The selector restricts the choice to browser apps, while the data URI stays on
                // the intent that is actually launched. Any failure is only logged.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserIntent.setSelector(intent);
                context.startActivity(browserIntent);

            } catch (Exception e) {
                Log.w(e);
            }
        }
    }

    /**
     * Open the page corresponding to the given url
     * In case this url belongs to the website domain it is opened in the browser application,
     * otherwise with a view intent
     *
     * @param context : context used to open an intent
     * @param url     : string url of the page to open
     */
    public static void openUrl(Context context, String url) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                if (isUrlOfWebsite(uri)) {
                    openUriInBrowser(context, uri);
                } else {
                    openUri(context, uri);
                }
            }
        }
    }

    /**
     * Method used to determine if the given url is concerning the website server
     * Check only if the domain concerning the server is the same
     *
     * @param url : url to check that is the website server
     * @return True if the given url corresponds to a url belonging to the website domain
     * False if :
     * - the url is null
     * - or the url belongs to another domain than the website one
     */
    public static boolean isUrlOfWebsite(String url) {
        return !StringUtils.isEmpty(url) &&
                isUrlOfWebsite(Uri.parse(url));
    }

    /**
     * Get the relative part of an url
     * Returns the url itself if it is relative, otherwise its path
     */
    public static String getRelativeUrl(String url) {
        String relativeUrl = "";

        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                if (uri.isRelative()) {
                    relativeUrl = uri.toString();
                } else if (!StringUtils.isEmpty(uri.getPath())) {
                    relativeUrl = uri.getPath();
                }
            }
        }
        return relativeUrl;
    }

    /**
     * Check if the given Uri is a deeplink concerning our app
     */
    public static boolean isDeepLinkOfApp(Uri uri) {
        // If the URI has no scheme, getScheme() returns null and the URI is not a deeplink.
        return uri != null && BaseApplication.getApplication().getResources().getString(R.string.deeplink_scheme).equals(uri.getScheme());
    }

    /**
     * Method used to return the domain of the website address
     * (the last two parts of its authority)
     */
    public static String getDomainOfWebsite() {
        String websiteDomain = ApplicationData.getWebsiteBaseUrl();
        String[] authority = Uri.parse(ApplicationData.getWebsiteBaseUrl()).getAuthority().split(SPLIT_AUTHORITY_REGEX);
        if (authority.length >= 2) {
            websiteDomain = String.format(
                    "%s.%s",
                    authority[authority.length - 2],
                    authority[authority.length - 1]);
        }

        return websiteDomain;
    }
    // endregion

    //region OTHER METHODS

    /**
     * Method used to determine if the given url is concerning the website server
     * Check that the domain concerning the server is the same and that the prefix is one of the
     * known ones (common, connected, testing or recette)
     *
     * @param uri : url to check that is the website server
     * @return True if the given url corresponds to a url belonging to the website domain
     * False if :
     * - the url is null
     * - or the url belongs to another domain than the website one
     * - or its prefix is not a known one
     */
    public static boolean isUrlOfWebsite(Uri uri) {
        if (uri != null && !uri.isRelative() && uri.getAuthority() != null) {
            String[] authority = uri.getAuthority().split(SPLIT_AUTHORITY_REGEX);
            String[] websiteAuthority = Uri.parse(ApplicationData.getWebsiteBaseUrl()).getAuthority().split(SPLIT_AUTHORITY_REGEX);

            // A label count of one fails, because it would need both a known prefix and at least
            // two labels. "c.example.fr" matches, while "api.example.fr" is rejected.
            boolean isUrlOfProd = (authority[0].equals(COMMON_DOMAIN_PREFIX) ||
                    authority[0].equals(CONNECTED_DOMAIN_PREFIX) ||
                    authority[0].equals(TEST_DOMAIN_PREFIX) ||
                    authority[0].equals(RECETTE_DOMAIN_PREFIX));
            if (isUrlOfProd &&
                    authority.length >= 2 &&
                    websiteAuthority.length >= 2) {
                return authority[authority.length - 2].equals(websiteAuthority[websiteAuthority.length - 2]) &&
                        authority[authority.length - 1].equals(websiteAuthority[websiteAuthority.length - 1]);

            }
        }

        return false;
    }

    /**
     * Method used to send the user to android system notification settings
     */
    public static void openSystemNotificationSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();

            // From API 26 the documented extra is used. From API 21 to 25 the package name and uid
            // are passed under raw keys instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", packageName);
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }

            // Below API 21 the intent has no action. If no activity handles the intent, the
            // failure is ignored.
            try {
                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {

            }
        }
    }
    // endregion
}
