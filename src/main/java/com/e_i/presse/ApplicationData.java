/*
 * Gathers the application's settings as static getters. The backend and website addresses, the
 * installed version, the live news path and the kiosk and customer area switches are read from
 * system properties at each call. Every web service address is built by appending a path or a
 * query start to one of the two base addresses. The other getters return fixed values.
 */
package com.e_i.presse;

/**
 * The application's configuration. Every web service address derives from the system property
 * "presse.backend", which points at the machine serving the backend, or from "presse.website", the website's.
 */
public final class ApplicationData {

    /**
     * Property names; a System.setProperty on either before a call redirects every address built
     * from it.
     */
    public static final String BACKEND_PROPERTY = "presse.backend";
    public static final String WEBSITE_PROPERTY = "presse.website";

    private ApplicationData() {
    }

    /**
     * Read at each call, so the setting holds even when it is given after this class is loaded.
     */
    public static String getBackendUrl() {
        // The default ends with "/" and callers append paths without a leading one, so a value set
        // here must end with "/" too.
        return System.getProperty(BACKEND_PROPERTY, "http://127.0.0.1:8089/");
    }

    public static String getJsonWebserviceBaseUrl() {
        return getBackendUrl() + "json/";
    }

    public static String getXmlWebserviceBaseUrl() {
        return getBackendUrl() + "xml?";
    }

    /**
     * The website, the system property "presse.website" (a www name, which the tests and the start resolve to
     * this machine), without its last "/", since callers append paths starting with one.
     */
    public static String getWebsiteBaseUrl() {
        String websiteUrl = System.getProperty(WEBSITE_PROPERTY, "http://www.presse.test:8089/");
        return websiteUrl.endsWith("/") ? websiteUrl.substring(0, websiteUrl.length() - 1) : websiteUrl;
    }

    public static String getWebsiteWebserviceBaseUrl() {
        // The website web services share the website's own base address.
        return getWebsiteBaseUrl();
    }

    public static String getTermsAndConditionsUrl() {
        return getWebsiteBaseUrl() + "/espace-client-app/cgu";
    }

    public static String getShortCode() {
        return "presse";
    }

    public static String getWebserviceToken() {
        return "presse-android";
    }

    public static String getWebserviceVersion() {
        return "1";
    }

    public static String getGsocApplicationKey() {
        return "presse-gsoc";
    }

    /**
     * The installed version, "presse.version" when set (to try the version check).
     */
    public static String getApplicationVersion() {
        return System.getProperty("presse.version", "5.0.0");
    }

    public static String getApplicationVersionName() {
        return "Version 5.0.0";
    }

    public static String getCityFilter() {
        return "26,07";
    }

    /**
     * "presse.livenews" when set; empty, the app has no timeline tab.
     */
    public static String getLiveNewsKeywordRelativeUrl() {
        // The default applies only when the property is absent, so setting it to "" returns ""
        // rather than the default path.
        return System.getProperty("presse.livenews", "/direct/fil-info");
    }

    public static String getMultimediaImageKeywordRelativeUrl() {
        return "/multimedia/photos";
    }

    public static String getMultimediaVideoKeywordRelativeUrl() {
        return "/multimedia/videos";
    }

    public static String getGoogleDfpApplicationKey() {
        return "/0000/presse";
    }

    public static String getGoogleDfpDefaultKeyword() {
        return "accueil";
    }

    public static String getGoogleDfpDefaultSection() {
        return "accueil";
    }

    public static String getGoogleDfpMainScreenAdUnitSection() {
        return "accueil";
    }

    public static String getGoogleAdManagerAppName() {
        return "presse_android";
    }

    public static String getTaboolaPublisherId() {
        return "presse-publisher";
    }

    public static String getAppsFlyerKey() {
        return "presse-appsflyer";
    }

    public static String getChartbeatApiKey() {
        return "presse-chartbeat";
    }

    public static String getDidomiApiKey() {
        return "presse-didomi";
    }

    public static String getDigitekaAppMDTK() {
        return "presse-mdtk";
    }

    public static String getOneSignalApplicationKey() {
        return "00000000-0000-0000-0000-000000000000";
    }

    public static String getXitiSSLKey() {
        return "logs.presse";
    }

    public static String getXitiSiteIdKey() {
        return "1";
    }

    public static String getMelsadexPlacementId() {
        return "presse-inread";
    }

    public static boolean hasMelsadexPlacementId() {
        // Tests the fixed placement id above, so with that value this returns true.
        return !getMelsadexPlacementId().isEmpty();
    }

    public static int getNumberOfContentsPerPage() {
        return 20;
    }

    public static int getNumberOfContentsInBlocks() {
        return 5;
    }

    public static int getMinimumNumberOfViews() {
        return 50;
    }

    public static boolean isCommentFeatureActivated() {
        return true;
    }

    public static boolean isPurchaseFeatureActivated() {
        return true;
    }

    /**
     * "presse.kiosk" when set.
     */
    public static boolean isKioskFeatureActivated() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other set value,
        // such as "yes" or "1", turns the kiosk off.
        return Boolean.parseBoolean(System.getProperty("presse.kiosk", "true"));
    }

    public static boolean isMyNewsScreenActivated() {
        return true;
    }

    public static boolean isTaboolaEnabled() {
        return true;
    }

    public static boolean isGoogleDfpAdUnitOnlyLocal() {
        return false;
    }

    public static boolean qualificationModeEnabled() {
        return true;
    }

    /**
     * "presse.customerarea" when set; false opens the profile form in its place.
     */
    public static boolean shouldCustomerAreaBeDisplayed() {
        // Any set value other than "true" in any letter case, "1" included, gives false.
        return Boolean.parseBoolean(System.getProperty("presse.customerarea", "true"));
    }

    public static boolean shouldDigitekaSmartPlayerBeDisplayed() {
        return true;
    }

    public static boolean shouldExternalSignInBeDisplayed() {
        return true;
    }

    public static boolean shouldKioskFavoriteBeDisplayed() {
        return true;
    }

    public static boolean shouldOnBoardingBeDisplayed() {
        return true;
    }
}
