package com.e_i.presse.helpers.analytics;

import android.content.Context;
import android.net.Uri;

import com.chartbeat.androidsdk.Tracker;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.utils.ContentUtils;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Static holder for Chartbeat tracking; every tracking call is dropped unless hasConsent and
 * wasInitialized are both true.
 */
public class ChartbeatHelper
{
    // #####################################################################################################################
    // CONSTANTS
    // #####################################################################################################################

    public static final String ANALYTICS_DIMENSION_TITLE_KEY = "title";
    /**
     * Numeric keys are looked up in AnalyticsDimensions; getSections reads theme, keywords,
     * current edition and reserved flag from them.
     */
    public static final String ANALYTICS_DIMENSION_THEME_KEY = "15";
    public static final String ANALYTICS_DIMENSION_KEYWORDS_KEY = "17";
    public static final String ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY = "25";
    public static final String ANALYTICS_DIMENSION_CURRENT_EDITION_KEY = "43";
    public static final String KIOSK_RELATIVE_URL = "/liseuse/editions-numeriques";
    public static final String KIOSK_TITLE = "Les Editions Numériques";

    public static final String ANALYTICS_DIMENSION_RESERVED_ARTICLE_YES_VALUE = "Oui";
    public static final String RESERVED_ARTICLE_SECTION = "Article Abonné";
    public static final String TIMELINE_TITLE = "Fil info";
    public static final String DIAPORAMA_TITLE = "Diaporamas";
    public static final String VIDEO_TITLE = "Vidéos";
    /**
     * Filled with the edition code and the compact UTC publication date by trackEvdarixScreen.
     */
    public static final String EVDARIX_RELATIVE_URL = "/liseuse/%s/%s";
    public static final String EVDARIX_TITLE = "%s - %s";
    public static final String MYNEWS_RELATIVE_URL = "/mes-actus";
    public static final String MYNEWS_TITLE = "Mes Actus";
    public static final String HOME_RELATIVE_URL = "/";

    // #####################################################################################################################
    // VARIABLES
    // #####################################################################################################################

    /** Boolean describing if Chartbeat was previously correctly initialized */
    public static boolean                wasInitialized = false;
    /**
     * Written only by setUserConsent; revoking consent does not reset wasInitialized, so calls
     * simply stop being forwarded.
     */
    public static boolean 				hasConsent = false;
    /**
     * Full url of the last tracked screen, reused by trackUserLeftApp; stays null until a screen
     * with a non-empty url is tracked.
     */
    public static String lastScreen;

    // #####################################################################################################################
    // METHODS
    // #####################################################################################################################

    /**
     * Set the user consent and initialize Chartbeat SDK if needed.
     * @param context The current context
     * @param hasUserApprovedConsent Boolean indicating if the user has approved the consent of Tracking
     */
    public static void setUserConsent(Context context, boolean hasUserApprovedConsent)
    {
        // Stored before initializing so later calls see the new consent even when the tracker is
        // already set up.
        hasConsent = hasUserApprovedConsent;
        // Initializes only once; granting consent again after setup does not call setupTracker a
        // second time.
        if (hasConsent && !wasInitialized) {
            initialize(context);
        }
    }

    // #####################################################################################################################
    // TAGGING / TRACKING METHODS
    // #####################################################################################################################

    /**
     * Initialize Chartbeat
     * @param context The current screen context
     */
    public static void initialize(Context context)
    {
        // Disable debug mode
        Tracker.DEBUG_MODE = false;
        // Initialize Chartbeat tracker
        Tracker.setupTracker(ApplicationData.getChartbeatApiKey(), NavigationUtils.getDomainOfWebsite(), context);
        // Track as anonymous
        Tracker.setUserAnonymous();
        // Tracker is correctly initialized
        wasInitialized = true;
    }

    /**
     * Process a String with quotes and return it without quotes or the same String if it is empty.
     */
    public static String processString (String stringToProcess) {
        // Null and empty input come back unchanged; otherwise every double quote is removed, e.g.
        // "\"Sport\"" becomes "Sport".
        String processedString = null;
        if (!StringUtils.isEmpty(stringToProcess)) {
            processedString = stringToProcess.replace("\"", "");
        } else {
            processedString = stringToProcess;
        }
        return processedString;
    }

    /**
     * Pause the Chartbeat tracker.
     */
    public static void doNotTrackScreen() {
        if (hasConsent && wasInitialized) {
            Tracker.pauseTracker();
        }
    }

    /**
     * Tag user interaction.
     */
    public static void tagUserInteraction() {
        if (hasConsent && wasInitialized) {
            Tracker.userInteracted();
        }
    }

    /**
     * Track the status of the connected user.
     */
    public static void trackUserConnected() {
        if (hasConsent && wasInitialized) {
            Tracker.setUserLoggedIn();
        }
    }

    /**
     * Track the status of the disconnected user.
     */
    public static void trackUserDisconnected() {
        if (hasConsent && wasInitialized) {
            Tracker.setUserAnonymous();
        }
    }

    /**
     * Track the subscription of the user.
     */
    public static void trackUserSubscribed() {
        if (hasConsent && wasInitialized) {
            Tracker.setUserPaid();
        }
    }

    /**
     * Track the leaving of the application by the user.
     */
    public static void trackUserLeftApp() {
        if (hasConsent && wasInitialized) {
            // Nothing is sent when no screen has been tracked yet.
            if (!StringUtils.isEmpty(lastScreen)) {
                Tracker.userLeftView(lastScreen);
            }
        }
    }

    public static void trackHomeScreen(AnalyticsDimensions analyticsDimensions, String screenTitle)
    {
        // The home screen always uses "/" whatever the dimensions hold; only the title and
        // sections vary.
        trackScreen(HOME_RELATIVE_URL, screenTitle, analyticsDimensions);
    }

    public static void trackContentListScreen(String relativeUrl, AnalyticsDimensions analyticsDimensions) {
        String screenTitle = getTitleFromDimensionsAndUrl(relativeUrl, analyticsDimensions);
        trackScreen(relativeUrl, screenTitle, analyticsDimensions);
    }

    public static void trackMyNewsScreen(AnalyticsDimensions analyticsDimensions) {
        trackScreen(MYNEWS_RELATIVE_URL, MYNEWS_TITLE, analyticsDimensions);
    }

    public static void trackTimelineScreen(String relativeUrl, AnalyticsDimensions analyticsDimensions) {
        trackScreen(relativeUrl, TIMELINE_TITLE, analyticsDimensions);
    }

    public static void trackKioskScreen()
    {
       trackScreen(KIOSK_RELATIVE_URL, KIOSK_TITLE);
    }

    public static void trackEvdarixScreen(DatedEdition datedEdition) {
        // Without an edition no url can be built, so the screen is silently not tracked.
        if (datedEdition != null && datedEdition.getEdition() != null) {
            String relativeUrl = String.format(EVDARIX_RELATIVE_URL, datedEdition.getEdition().getCode(), DateToStringUtils.getCompactDateUtcFormat(datedEdition.getPublicationDate()));
            String screenTitle = String.format(EVDARIX_TITLE, datedEdition.getEdition().getLabel(), DateToStringUtils.getDateWithDayNameUtcFormat(datedEdition.getPublicationDate()));
            trackScreen(relativeUrl, screenTitle);
        }
    }

    public static void trackLastContentScreen(MenuLastContent.ContentTypeFilter contentTypeFilter, String relativeUrl, AnalyticsDimensions analyticsDimensions) {
        String screenTitle = getTitleFromDimensionsAndUrl(relativeUrl, analyticsDimensions);
        // Special titles apply only when both the filter and the url match the configured
        // multimedia keyword url; relativeUrl must not be null here.
        if (contentTypeFilter == MenuLastContent.ContentTypeFilter.GALLERY && relativeUrl.equals(ApplicationData.getMultimediaImageKeywordRelativeUrl())) {
            screenTitle = DIAPORAMA_TITLE;
        } else if (contentTypeFilter == MenuLastContent.ContentTypeFilter.VIDEO && relativeUrl.equals(ApplicationData.getMultimediaVideoKeywordRelativeUrl())) {
            screenTitle = VIDEO_TITLE;
        }

        trackScreen(relativeUrl, screenTitle, analyticsDimensions);
    }

    /**
     * Prefers the "title" dimension over the content title; getDimensions() is dereferenced
     * without a null check.
     */
    public static void trackContentDetailScreen(ContentBase contentBase)
    {
        if (contentBase != null) {
            AnalyticsDimensions analyticsDimensions = contentBase.getDimensions();
            String keywordTitle = "";
            if (analyticsDimensions.containsKey(ChartbeatHelper.ANALYTICS_DIMENSION_TITLE_KEY)) {
                keywordTitle = analyticsDimensions.get(ChartbeatHelper.ANALYTICS_DIMENSION_TITLE_KEY);
            } else {
                keywordTitle = contentBase.getTitle();
            }
            trackScreen(contentBase.getRelativeUrl(), keywordTitle, analyticsDimensions);
        }
    }

    // #####################################################################################################################
    // SCREENS TRACKING METHODS
    // #####################################################################################################################

    /**
     * Return the Screen Tracking title from the analytics dimensions or the relative url.
     * @param relativeUrl The relative Url corresponding to the screen
     * @param analyticsDimensions The analytics dimensions corresponding to the screen
     * @return The title of the screen
     */
    public static String getTitleFromDimensionsAndUrl(String relativeUrl, AnalyticsDimensions analyticsDimensions) {
        // Falls back to the keyword taken from the url when the keywords dimension is missing or
        // empty.
        String screenTitle = ContentUtils.getKeywordFromRelativeUrl(relativeUrl);
        if (analyticsDimensions != null && analyticsDimensions.containsKey(ANALYTICS_DIMENSION_KEYWORDS_KEY)) {
            if (!StringUtils.isEmpty(analyticsDimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY))) {
                screenTitle = processString(analyticsDimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY));
            }
        }
        return screenTitle;
    }

    /**
     * Return a list of section corresponding to analytics dimensions values.
     * @param analyticsDimensions The analytics dimensions
     * @return chartbeat corresponding sections
     */
    public static Collection<String> getSections(AnalyticsDimensions analyticsDimensions) {
        // Order of sections: theme, each keyword, current edition, then the reserved-article
        // marker; an empty list is returned for null dimensions.
        Collection<String> sections = new ArrayList<String>();
        if (analyticsDimensions != null) {
            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_THEME_KEY)) {
                if (!StringUtils.isEmpty(analyticsDimensions.get(ANALYTICS_DIMENSION_THEME_KEY))) {
                    sections.add(processString(analyticsDimensions.get(ANALYTICS_DIMENSION_THEME_KEY)));
                }
            }
            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_KEYWORDS_KEY)) {
                if (!StringUtils.isEmpty(analyticsDimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY))) {
                    String keywords = analyticsDimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY);
                    // Keywords are ";"-separated, e.g. "Sport;Foot" gives the sections "Sport" and
                    // "Foot"; empty pieces between separators are kept.
                    String[] keywordsArray = keywords.split(";");
                    for (String keyword : keywordsArray) {
                        sections.add(processString(keyword));
                    }
                }
            }
            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY)) {
                if (!StringUtils.isEmpty(analyticsDimensions.get(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY))) {
                    sections.add(processString(analyticsDimensions.get(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY)));
                }
            }
            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY)) {
                // Only the exact value "Oui" adds the subscriber section; any other value adds
                // nothing.
                if (analyticsDimensions.get(ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY).equals(ANALYTICS_DIMENSION_RESERVED_ARTICLE_YES_VALUE)) {
                    sections.add(RESERVED_ARTICLE_SECTION);
                }
            }
        }
        return sections;
    }

    /**
     * Tag a screen for Chartbeat by its relative url and title
     * @param screenRelativeUrl The relative Url corresponding to the screen
     * @param screenTitle The title of the screen
     */
    public static void trackScreen(String screenRelativeUrl, String screenTitle)
    {
        // Tracks with an empty section list rather than null.
        trackScreen(screenRelativeUrl, screenTitle, new ArrayList<String>());
    }

    /**
     * Tag a screen for Chartbeat by its relative url, title and analytics dimensions
     * @param screenRelativeUrl The relative Url corresponding to the screen
     * @param screenTitle The title of the screen
     * @param analyticsDimensions The analytics dimensions corresponding to the screen
     */
    public static void trackScreen(String screenRelativeUrl, String screenTitle, AnalyticsDimensions analyticsDimensions)
    {
        trackScreen(screenRelativeUrl, screenTitle, getSections(analyticsDimensions));
    }

    /**
     * Tag a screen for Chartbeat by its relative url, title and analytics sections
     * @param screenRelativeUrl The relative Url corresponding to the screen
     * @param screenTitle The title of the screen
     * @param analyticsSections The analytics sections corresponding to the screen
     */
    public static void trackScreen(String screenRelativeUrl, String screenTitle, Collection<String> analyticsSections) {
        if (hasConsent && wasInitialized)
        {
            // An empty url means nothing is sent and lastScreen is left unchanged.
            if (!StringUtils.isEmpty(screenRelativeUrl)) {
                // Build full url
                String fullUrl = screenRelativeUrl;
                Uri uri = Uri.parse(fullUrl);
                // Absolute urls are passed through; relative ones are prefixed with the website
                // base url, e.g. "/mes-actus" becomes base url + "/mes-actus".
                if (uri.isRelative()) {
                    fullUrl = ApplicationData.getWebsiteBaseUrl() + screenRelativeUrl;
                }

                // Track the view
                Tracker.trackView(BaseApplication.getApplication().getApplicationContext(), fullUrl, screenTitle);

                // Sections are set after trackView so they follow the view just tracked.
                Tracker.setSections(analyticsSections);

                // Remember last screen name.
                lastScreen = fullUrl;
            }
        }
    }
}
