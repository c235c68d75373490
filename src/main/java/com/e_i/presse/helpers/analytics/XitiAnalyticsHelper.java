package com.e_i.presse.helpers.analytics;

import android.content.Context;

import com.atinternet.tracker.ParamOption;
import com.atinternet.tracker.Privacy;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.utils.ContentUtils;
import com.e_i.presse.webservice.menu.MenuParserUtils;
import com.ei.utils.Log;

import java.util.HashMap;

/**
 * Static helper used to tag screens with the Xiti tracker.
 */
public class XitiAnalyticsHelper
{

    public static final String MYNEWS_VALUE = "/mesactus";
    public static final String PROFILE_EDITION_DEFAULT_VALUE = "Edition nationale";
    public static final String FRONT_PAGE_NAME_DIMENSIONS_KEY = "35";
    public static final String PROFILE_EDITION_DIMENSION_KEY = "44";
    public static final String MY_NEWS_SIZE_DIMENSION_KEY = "36";
    public static final String DIMENSION_PREFIX_KEY = "dimension";

    // #####################################################################################################################
    // VARIABLES
    // #####################################################################################################################

    /** Xiti Tracker. */
    public static Tracker tracker        = null;

    /** Boolean describing if Xiti was previously correctly initialized */
    public static boolean                wasInitialized = false;

    // #####################################################################################################################
    // METHODS
    // #####################################################################################################################

    /**
     * Set the user xiti mode depending on arguments.
     * @param hasUserApprovedConsent Boolean indicating if the user has approved the consent of Tracking
     * @param isUserOptedOut Boolean indicating if the user has opted out
     */
    public static void setXitiMode(boolean hasUserApprovedConsent, Boolean isUserOptedOut)
    {
        // Opt-out takes priority over consent; a null opt-out value is treated as not opted out.
        if(isUserOptedOut != null && isUserOptedOut) {
            Privacy.setVisitorOptOut();
        } else if (hasUserApprovedConsent) {
            Privacy.setVisitorOptIn();
        } else {
            // Without consent or opt-out the visitor stays exempt, matching the mode set in
            // initialize.
            Privacy.setVisitorMode(Privacy.VisitorMode.Exempt);
        }
    }

    /**
     * Initialize Xiti
     * @param context The current screen context
     */
    public static void initialize(final Context context)
    {
        try {
            // Initialize XITI
            HashMap<String, Object> configMap = new HashMap<String, Object>() {{
                put("logSSL", ApplicationData.getXitiSSLKey());
                put("site", ApplicationData.getXitiSiteIdKey());
                put("secure", true);
            }};

            tracker = new Tracker(context, configMap);
            // Set visitor mode to exempt
            Privacy.setVisitorMode(Privacy.VisitorMode.Exempt);
            // Extend include buffer for device, user edition and dimension information
            Privacy.extendIncludeBuffer("stc/device");
            // Keeps the profile edition dimension, device and all dimension data in hits sent in
            // exempt and OptOut modes.
            Privacy.extendIncludeBuffer(DIMENSION_PREFIX_KEY + PROFILE_EDITION_DIMENSION_KEY);
            Privacy.extendIncludeBuffer("stc/dimension*");
            Privacy.extendIncludeBufferForVisitorMode("OptOut", "stc/device");
            Privacy.extendIncludeBufferForVisitorMode("OptOut", "stc/dimension*");
            Privacy.extendIncludeBufferForVisitorMode("OptOut", DIMENSION_PREFIX_KEY + PROFILE_EDITION_DIMENSION_KEY);
            // Tracker is correctly initialized
            wasInitialized = true;
        } catch (Exception e)
        {
            // On any failure the tracker is treated as unusable, so tagScreen sends nothing.
            Log.e(e);
            wasInitialized = false;
        }
    }

    // #####################################################################################################################
    // TAGGING METHODS
    // #####################################################################################################################

    /**
     * Set the user edition in XITI
     * @param userSelectedEdition The selected edition by the user. If empty, the default edition is used.
     */
    public static void setUserEdition(String userSelectedEdition)
    {
        // The edition is persistent so it is attached to every later hit, not just the next
        // dispatch.
        ParamOption paramOption = new ParamOption().setPersistent(true);
        // tracker is used without a null check, so this must run after a successful initialize.
        tracker.setParam(DIMENSION_PREFIX_KEY + PROFILE_EDITION_DIMENSION_KEY, StringUtils.isEmpty(userSelectedEdition) ? PROFILE_EDITION_DEFAULT_VALUE : userSelectedEdition, paramOption);
        tracker.dispatch();
    }

    /**
     * Tag a screen as the main content list screen (RelativeUrl, Analytics Dimensions and Front page Name)
     * @param relativeUrl The relative Url corresponding to the screen to tag
     * @param analyticsDimensions The analytics dimensions corresponding to the screen to tag
     * @param frontPageNameFromDimensions The dynamic front page name (uses the analytics dimensions in order to find it)
     */
    public static void tagContentListScreen(String relativeUrl, AnalyticsDimensions analyticsDimensions, String frontPageNameFromDimensions)
    {
        // Only tag if relative URL is not empty
        if (!StringUtils.isEmpty(relativeUrl))
        {
            // The screen name is the keyword and the first chapter is the section
            String chapter1 = getSectionFromUrl(relativeUrl);
            String chapter2 = getKeywordFromUrl(relativeUrl);
            // Mutates the caller's dimensions map by adding the front page name under key 35.
            if (analyticsDimensions != null && !StringUtils.isEmpty(frontPageNameFromDimensions)) {
                analyticsDimensions.put(FRONT_PAGE_NAME_DIMENSIONS_KEY, frontPageNameFromDimensions);
            }
            tagScreen(chapter2, chapter1, null, analyticsDimensions);
        }
    }

    public static void tagMyNewsScreen(AnalyticsDimensions analyticsDimensions, int keywordNumber)
    {
        if (analyticsDimensions != null) {
            // Mutates the caller's map; when the dimensions are null the count is not sent.
            analyticsDimensions.put(MY_NEWS_SIZE_DIMENSION_KEY, String.valueOf(keywordNumber));
        }
        tagScreen(MYNEWS_VALUE, null, null, analyticsDimensions);
    }

    public static void tagMenuScreen()
    {
        tagScreen("menu", "menu");
    }

    public static void tagLibraryScreen()
    {
        tagScreen("bibliotheque", "bibliotheque");
    }

    public static void tagKioskScreen()
    {
        tagScreen("kiosque", "kiosque");
    }

    /**
     * Tag the content detail screen (with tag, xiti relative Url, xiti section, xiti site and xiti Analytics Dimensions).
     * @param contentBase The content concerned by the detail screen
     */
    public static void tagContentDetailScreen(ContentBase contentBase)
    {
        if (contentBase != null) {

            // Defaults to "article" for any content type not listed; the name sent is type + "-" +
            // relative url.
            String typeOfContent = "article";
            if(contentBase instanceof Audio) {
                typeOfContent = "audio";
            } else if(contentBase instanceof Gallery) {
                typeOfContent = "galerie";
            } else if(contentBase instanceof Live) {
                typeOfContent = "live";
            } else if(contentBase instanceof Survey) {
                typeOfContent = "sondage";
            } else if(contentBase instanceof Video) {
                typeOfContent = "video";
            }

            String keyword = null;
            String section = null;
            Keyword mainKeyword = contentBase.getMainKeyword();
            if (mainKeyword != null) {
                // Section and keyword stay null when the content has no main keyword, so no
                // chapters are set.
                section = getSectionFromUrl(contentBase.getMainKeyword() != null ? contentBase.getMainKeyword().getRelativeUrl() : null);
                keyword = getKeywordFromUrl(contentBase.getMainKeyword().getRelativeUrl());
            }
            tagScreen(typeOfContent + "-" + contentBase.getRelativeUrl(), section, keyword, contentBase.getDimensions());
        }
    }

    /**
     * Tag a screen by its name and its chapter 1.
     * @param screenName The name of the specific screen
     * @param chapter1 The section displayed on the specific screen
     */
    public static void tagScreen(String screenName, String chapter1)
    {
        tagScreen(screenName, chapter1, null, null);
    }

    /**
     * Tag a screen by its name, its chapter 1, its chapter 2 and its Analytics Dimensions.
     * @param screenName The name of the specific screen
     * @param chapter1 The section displayed on the specific screen
     * @param chapter2 The keyword displayed on the specific screen
     * @param analyticsDimensions The Analytics Dimensions corresponding to the specific screen
     */
    public static void tagScreen(String screenName, String chapter1, String chapter2, AnalyticsDimensions analyticsDimensions)
    {
        // Any exception while building or sending the screen is logged and swallowed, so tagging
        // never breaks the caller.
        if (tracker != null && wasInitialized) {
            try {
                // Screens without a name are not sent at all.
                if (!StringUtils.isEmpty(screenName)) {
                    Screen screen = tracker.Screens().add(screenName);

                    if (!StringUtils.isEmpty(chapter1)) {
                        screen.setChapter1(chapter1);
                    }

                    if (!StringUtils.isEmpty(chapter2)) {
                        screen.setChapter2(chapter2);
                    }

                    // Add Analytics Dimensions to the screen
                    if (analyticsDimensions != null) {
                        HashMap<String, Object> analyticsDimensionsMap = new HashMap<>();
                        for (String key : analyticsDimensions.keySet()) {
                            // Each key gets the "dimension" prefix, e.g. key "44" is sent as
                            // "dimension44".
                            analyticsDimensionsMap.put(DIMENSION_PREFIX_KEY + key, analyticsDimensions.get(key));
                        }
                        screen.CustomObjects().add(analyticsDimensionsMap);
                    }
                    screen.sendView();
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    /**
     * Return the Xiti keyword from relative url.
     */
    public static String getKeywordFromUrl(String relativeUrl) {
        return ContentUtils.getKeywordFromRelativeUrl(relativeUrl);
    }

    /**
     * Return the Xiti section from relative url.
     */
    public static String getSectionFromUrl(String relativeUrl) {
        return ContentUtils.getSectionFromRelativeUrl(relativeUrl);
    }

    /**
     * Tag a last content list screen.
     */
    public static void tagLastContentListScreen(MenuLastContent.ContentTypeFilter menuLastContentTypeFilter, String relativeUrl, AnalyticsDimensions analyticsDimensions) {
        String contentTypeName = MenuParserUtils.getStringForContentTypeFilter(menuLastContentTypeFilter);
        // Filters with no known name are not tagged.
        if (!StringUtils.isEmpty(contentTypeName)) {
            String section = null;
            String keyword = null;
            // Section and keyword are only set when a relative url is given
            if (!StringUtils.isEmpty(relativeUrl)) {
                section = getSectionFromUrl(relativeUrl);
                keyword = getKeywordFromUrl(relativeUrl);
            }
            tagScreen(contentTypeName, section, keyword, analyticsDimensions);
        }
    }

}
