/*
 * Builds the HTML for three kinds of content page (plain article, restricted preview with paywall,
 * and rich content made of components) by filling `${NAME}` placeholders in strings taken from a
 * TemplateList. Each public builder runs on the templating thread and returns a LiveData that
 * later receives the page. getReplaceableElementsForAll collects the values shared by all pages,
 * and the builder then adds the content, stand first and headline. Each value is itself a smaller
 * template filled the same way, such as keywords, metas, comments, ads, Taboola and consent
 * blocks. fillTemplate does every substitution, and any placeholder with no value in the map
 * becomes an empty string.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.dfpads.AdUtils;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.utils.ContentUtils;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.TemplateUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds placeholder names, CSS class values and a few resource strings read once in the
 * constructor. It also reads session, application and preference state each time a page is built,
 * so the output reflects that state at build time.
 */
@SuppressWarnings("SpellCheckingInspection")
public class TemplateHelper {

    // This "ActionsTemplate" defines what elements to display (share icon, comment header,
    //  subscription button)
    public static final String ACTIONS_TEMPLATE__KEY = "${ACTIONS}";
    /**
     * Placeholder and value pairs for the actions block: the device class is always set to
     * "android", and the subscribe class is set to "show" only under the conditions in
     * getFilledActionsTemplate.
     */
    public static final String ACTIONS_TOGGLE_DEVICE_KEY = "${SHARE_ICON_CSS_CLASS}";
    public static final String ACTIONS_ANDROID_DEVICE_VALUE = "android";
    public static final String ACTIONS_TOGGLE_SUBSCRIBE_BUTTON_KEY = "${SUSCRIBE_CSS_CLASS}";
    public static final String ACTIONS_DISPLAY_SUBSCRIBE_BUTTON_VALUE = "show";

    // This "MetasTemplate" defines what metas to display (author, publication and modification date, comment header)
    public static final String METAS_TEMPLATE__KEY = "${META_ARTICLE}";
    public static final String METAS_AUTHOR_KEY = "${AUTHOR}";
    public static final String METAS_TOGGLE_MODIFICATION_DATE_KEY = "${MODIFICATION_CSS_CLASS}";
    public static final String METAS_DISPLAY_MODIFICATION_DATE_VALUE = "show";
    public static final String METAS_MODIFICATION_DATE_KEY = "${MODIFICATION_DATE}";
    public static final String METAS_PUBLICATION_DATE_KEY = "${PUBLICATION_DATE}";
    public static final String METAS_NUMBER_OF_COMMENTS_KEY = "${NUMBER_OF_COMMENTS}";
    public static final String METAS_COMMENT_HEADER = "${COMMENT_HEADER}";

    /**
     * CSS classes of the body telling the type of a content, like brandcontent or event
     */
    public static final String BRAND_CONTENT_CLASS = "brandcontent";
    public static final String EVENT_CLASS = "event";
    public static final String EXPERT_STATEMENT_CLASS = "parolesexperts";

    // This "ImageAndHeadlineTemplate" holds the headline and the main image
    public static final String GLOBAL_IMAGE_AND_HEADLINE =        "${IMAGE_AND_HEADLINE}";
    public static final String HEADLINE_TEMPLATE_HEADLINE =       "${HEADLINE}";
    public static final String HEADLINE_TEMPLATE_IMAGE_URL =      "${IMAGE_URL}";
    public static final String HEADLINE_TEMPLATE_IMAGE_CAPTION =  "${IMAGE_CAPTION}";
    public static final String HEADLINE_TEMPLATE_IMAGE_COUNTER =  "${IMAGE_COUNTER}";

    // This "KeywordTemplate" defines what keywords to display
    public static final String GLOBAL_KEYWORDS_LIST =            "${KEYWORDS}";
    public static final String KEYWORDS_TEMPLATE_KEYWORD_NAME =  "${KEYWORD_NAME}";
    public static final String KEYWORDS_TEMPLATE_KEYWORD_INDEX = "${KEYWORD_INDEX}";

    // This is the big article content
    public static final String CONTENT = "${CONTENT}";

    // This is the article stand first
    public static final String STAND_FIRST = "${STAND_FIRST}";

    // This is the content when the article is restricted by paywall
    public static final String PAYWALL_CONTENT = "${PAYWALL}";

    // This defines elements to replace in a paywall
    public static final String PAYWALL_TEMPLATE_PERCENTAGE =           "${PAYWALL_READ_PERCENTAGE}";
    public static final String PAYWALL_TEMPLATE_PRICE =                "${PAYWALL_PRICE}";
    public static final String PAYWALL_TEMPLATE_INTRODUCTORY_PRICE =   "${PAYWALL_INTRO_PRICE}";
    public static final String PAYWALL_TEMPLATE_ARTICLE_LENGTH =       "${ARTICLE_LENGTH}";
    /**
     * Values put in the ARTICLE_LENGTH placeholder of a paywall: "long" when the content has more
     * than 1000 signs, "court" otherwise.
     */
    public static final String SHORT_ARTICLE_STRING = "court";
    public static final String LONG_ARTICLE_STRING = "long";

    //Recirculation toggle
    public static final String RECIRCULATION_TOGGLE_KEY =              "${RECIRC_CSS_CLASS}";
    public static final String RECIRCULATION_ENABLE_VALUE =            "recirc_enabled";

    // This "RelatedContentsTemplate" defines a list of related contents
    public static final String GLOBAL_RELATED_CONTENTS =                        "${RELATED_CONTENTS}";
    public static final String RELATED_CONTENT_TEMPLATE_HEAD_TITLE =            "${RELATED_CONTENT_HEAD_TITLE}";
    public static final String RELATED_CONTENT_TEMPLATE_TITLE =                 "${RELATED_CONTENT_TITLE}";
    public static final String RELATED_CONTENT_TEMPLATE_INDEX =                 "${RELATED_CONTENT_INDEX}";
    public static final String RELATED_CONTENT_TEMPLATE_READSTATE =             "${RELATED_CONTENT_STATE}";
    public static final String RELATED_CONTENT_TEMPLATE_IMAGE =                 "${RELATED_CONTENT_IMAGE}";
    public static final String RELATED_CONTENT_TEMPLATE_READ_LATER =            "${ALIREPLUSTARD_ACTION}";

    /**
     * Placeholders of the comments block: the list wrapper, the preview slot holding up to three
     * filled comments, and the per-comment fields.
     */
    public static final String GLOBAL_COMMENT_LIST =                             "${COMMENTS}";
    public static final String COMMENTS_TEMPLATE_PREVIEW =                       "${COMMENTS_PREVIEW}";
    public static final String COMMENT_TEMPLATE_AUTHOR_ICON =                    "${COMMENT_AUTHOR_ICON}";
    public static final String COMMENT_TEMPLATE_AUTHOR =                         "${COMMENT_AUTHOR}";
    public static final String COMMENT_TEMPLATE_DATE =                           "${COMMENT_DATE}";
    public static final String COMMENT_TEMPLATE_TITLE =                          "${COMMENT_TITLE}";
    public static final String COMMENT_TEMPLATE_CONTENT =                        "${COMMENT_TEXT}";

    // CSS class of the html element
    public static final String GLOBAL_HTML_CSS_CLASS =    "${HTML_CSS_CLASS}";

    // CSS class of the body element
    public static final String GLOBAL_BODY_CSS_CLASS =    "${BODY_CSS_CLASS}";

    // This is to manage paid contents
    public static final String GLOBAL_FLAG = "${FLAGPAID}";
    /**
     * Value put in the FLAGPAID placeholder for restricted content; unrestricted content gets an
     * empty string there.
     */
    public static final String PAID_ARTICLE_STRING = "flagPaid";

    //TABOOLA tag for targeting
    public static final String GLOBAL_TABOOLA = "${TABOOLA}";
    public static final String TABOOLA_TEMPLATE_MODE = "${TABOOLA_MODE}";
    public static final String TABOOLA_TEMPLATE_PUBLISHERID = "${TABOOLA_PUBLISHERID}";
    public static final String TABOOLA_TEMPLATE_PLACEMENT = "${TABOOLA_PLACEMENT}";
    public static final String TABOOLA_TEMPLATE_CONTAINER = "${TABOOLA_CONTAINER}";
    public static final String TABOOLA_TEMPLATE_LAZYFETCH = "${TABOOLA_LAZYFETCH}";
    public static final String TABOOLA_TEMPLATE_PAGE_URL = "${TABOOLA_PAGE_URL}";

    //DIDOMI tag for consent
    public static final String GLOBAL_DIDOMI = "${DIDOMI}";
    public static final String DIDOMI_TEMPLATE_WEBKEY = "${DIDOMI_WEBKEY}";
    public static final String DIDOMI_TEMPLATE_CONSENT = "${DIDOMI_CONSENT}";

    // This "GlobalTemplate" builds up the global html structure, in which small blocks are inserted
    public static final String GLOBAL_TITLE = "${TITLE}";
    public static final String GLOBAL_NUMBER_OF_VIEWS = "${VIEW_COUNTER}";

    // This is used for DFP ads
    public static final String DFP_TEMPLATE_AD_UNIT = "${DFP_AD_UNIT}";
    public static final String DFP_TEMPLATE_AD_SIZE = "${DFP_AD_SIZE}";
    public static final String DFP_TEMPLATE_AD_DIV_ID = "${DFP_AD_DIV_ID}";
    public static final String DFP_TEMPLATE_AD_P = "${DFP_AD_P}";
    public static final String DFP_TEMPLATE_AD_R = "${DFP_AD_R}";
    public static final String DFP_TEMPLATE_K = "${DFP_K}";
    public static final String DFP_TEMPLATE_S = "${DFP_S}";
    public static final String DFP_TEMPLATE_ID = "${DFP_ID}";
    public static final String DFP_TEMPLATE_CT = "${DFP_CT}";
    public static final String DFP_TEMPLATE_CP = "${DFP_CP}";
    public static final String DFP_TEMPLATE_AD_VM = "${DFP_AD_VM}";
    public static final String DFP_TEMPLATE_EC = "${DFP_EC}";
    public static final String DFP_EC_KEY = "ec";
    public static final String DFP_TEMPLATE_LD = "${DFP_LD}";
    public static final String DFP_LD_KEY = "ld";
    public static final String DFP_TEMPLATE_UID = "${DFP_UID}";
    public static final String DFP_TEMPLATE_APPVER = "${DFP_APPVER}";
    public static final String DFP_TEMPLATE_LATITUDE = "${DFP_LATITUDE}";
    public static final String DFP_TEMPLATE_LONGITUDE = "${DFP_LONGITUDE}";
    public static final String DFP_TEMPLATE_BUNDLE_ID = "${DFP_BUNDLE_ID}";
    public static final String DFP_TEMPLATE_APP_NAME = "${DFP_APP_NAME}";
    public static final String DFP_TEMPLATE_GDPR_CONSENT = "${DFP_GDPR_CONS}";

    // This "ImageMetaElementTemplate" defines what fields from an image should be displayed
    public static final String IMG_TEMPLATE_URL =         "${URL}";
    public static final String IMG_TEMPLATE_CAPTION =     "${CAPTION}";

    /**
     * Web key from string resources, put into the DIDOMI_WEBKEY placeholder when the consent block
     * is built.
     */
    public final String didomiWebKey;

    // iab consent / tcf v2 preference key to access iab string consent
    public static final String IAB_CONSENT_TCF_V2_PREFERENCES_KEY  = "IABTCF_TCString";

    /**
     * Appended after the raw Didomi template, before filling, whenever a non-empty consent string
     * is present.
     */
    public static final String CONSENT_MODULE_ACTIVATION_SCRIPT = "<script type=\"text/javascript\">var activateConsentModule=true;</script>";

    /**
     * Format string from resources, filled with the total image count by
     * com.ei.utils.StringUtils.fillString when a headline has more than one image.
     */
    public final String imageCounter;

    /**
     * Format string from resources, filled with the view count when it passes the application's
     * minimum-views threshold.
     */
    public final String numberOfViews;

    /**
     * Read from a boolean resource, so its value depends on the device configuration at
     * construction. It is passed with the zoom delta to build the HTML element's CSS class.
     */
    public final boolean isTablet;

    public final AppExecutors appExecutors;
    /**
     * Default shared preferences of the context. They are read on each ad fill to get the stored
     * TCF v2 consent string.
     */
    public SharedPreferences sharedPreferences;

    public TemplateHelper(Context context, AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        imageCounter = context.getString(R.string.contentdetail_label_image_counter);
        numberOfViews = context.getString(R.string.content_label_number_of_views);
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        didomiWebKey = context.getString(R.string.didomi_web_key);
    }

    /**
     * Builds the HTML of an article on the templating thread.
     *
     * @return A LiveData receiving the HTML of the article.
     */
    public LiveData<String> getArticleHtml(final TemplateList template, final Article article, final int adsWidth, final float delta, final boolean shouldDfpAdsBeDisplayed,
                                           final boolean mustDisplaySubscribeButton, final boolean isSubscriber) {
        // Created on the caller's thread and returned at once. The value arrives later through
        // postValue from the templating thread.
        final MutableLiveData<String> articleHtml = new MutableLiveData<>();
        // All template work runs on the templating executor, not the caller's thread, so callers
        // must observe the LiveData instead of reading it straight away.
        appExecutors.templatingThread().execute(new Runnable() {
            @Override
            public void run() {
                // On a missing or empty template or a null article the task just ends, so the
                // returned LiveData never receives a value.
                if (template == null || template.isEmpty() || article == null) {
                    return;
                }

                // ad targeting for ad generation
                final AdTargeting adTargeting = AdHelper.getTargetingForFirstAdOfContent(article);

                // Stays empty when the article has no stand first, so the STAND_FIRST placeholder
                // is blanked rather than showing an empty stand-first block.
                String standFirst = "";
                if (!StringUtils.isEmpty(article.getStandFirst())) {
                    standFirst = getFilledStandFirstTemplate(template, article);
                }

                String ads = "";
                // The first ad needs all five checks: the article allows ads, the caller allows
                // DFP ads, an authorisation exists, and both its Google and Smart flags are set.
                // The null check comes first so the later calls cannot fail on a missing
                // authorisation.
                if (article.shouldAdsBeDisplayed() && shouldDfpAdsBeDisplayed && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAuthorised() && SessionData.getUserAuthorisation().isSmartAuthorised()) {
                    ads = getFilledDfpTemplate(template, adTargeting, "first_ad", adsWidth, article.getDfpTargeting());
                }

                // The first ad is passed as injectedAd, so it ends up right after the metas block
                // and not inside CONTENT.
                HashMap<String, String> replaceableElements = getReplaceableElementsForAll(template, article, ads, delta, mustDisplaySubscribeButton, isSubscriber);

                // These entries are added after the shared map is built. The article body goes in
                // as is, without HTML encoding, while the headline block encodes its own text.
                replaceableElements.put(STAND_FIRST, standFirst);
                replaceableElements.put(CONTENT, article.getBody());
                replaceableElements.put(GLOBAL_IMAGE_AND_HEADLINE, getFilledHeadlineTemplate(template, article.getImages(), article.getHeadline()));

                // postValue is needed because this runs off the main thread. The filled global
                // template is the complete page.
                articleHtml.postValue(fillTemplate(template.getGlobalTemplate(), replaceableElements));
            }
        });
        // Returned before the background task has run. Observers see the page once postValue is
        // delivered.
        return articleHtml;
    }

    /**
     * Builds the HTML of a restricted content (preview and paywall) on the templating thread.
     *
     * @return A LiveData receiving the HTML of the content.
     */
    public LiveData<String> getRestrictedContentHtml(final TemplateList template, final ContentBase content, final float delta, final int adsWidth, final boolean shouldDfpAdsBeDisplayed, final boolean shouldEssentialPaywallBeDisplayed,
                                                     final boolean mustDisplaySubscribeButton, final boolean isSubscriber) {
        // Same threading contract as getArticleHtml: a null content or a missing or empty template
        // leaves this LiveData without a value.
        final MutableLiveData<String> contentHtml = new MutableLiveData<>();
        appExecutors.templatingThread().execute(new Runnable() {
            @Override
            public void run() {
                if (template == null || template.isEmpty() || content == null) {
                    return;
                }

                final AdTargeting adTargeting = AdHelper.getTargetingForFirstAdOfContent(content);

                // The first ad is built under the same five conditions as for articles, but here
                // it is put in front of the preview text inside CONTENT.
                String ads = content.shouldAdsBeDisplayed() && shouldDfpAdsBeDisplayed &&
                        SessionData.getUserAuthorisation() != null &&
                        SessionData.getUserAuthorisation().isGoogleAuthorised() &&
                        SessionData.getUserAuthorisation().isSmartAuthorised() ?
                        getFilledDfpTemplate(template, adTargeting, "first_ad", adsWidth, content.getDfpTargeting()) : "";

                // A missing or empty preview text becomes "", so CONTENT holds just the ad, or
                // nothing at all.
                String text = (!StringUtils.isEmpty(content.getPreviewText())) ? content.getPreviewText() : "";

                // The ad leads the visible text. That is why "" is passed as injectedAd below,
                // which keeps the ad from also appearing after the metas.
                String firstAdPlusText = ads + text;

                // The shared values are built first. CONTENT and PAYWALL are then put on top of
                // them.
                HashMap<String, String> replaceableElements = getReplaceableElementsForAll(template, content, "", delta, mustDisplaySubscribeButton, isSubscriber);
                replaceableElements.put(CONTENT, firstAdPlusText);

                int percentage = content.getRemainingContentToRead();

                // The cut-off is strictly greater than 1000: 1000 signs gives "court" and 1001
                // gives "long".
                String articleLength = content.getNumberOfSigns() > 1000 ? LONG_ARTICLE_STRING : SHORT_ARTICLE_STRING;

                String paywall = "";
                // The caller picks the essential or the regular paywall template. Both are filled
                // with the same percentage and length values through filledPaywallTemplate.
                if (shouldEssentialPaywallBeDisplayed) {
                    paywall = getFilledEssentialPaywallTemplate(template, percentage, articleLength);
                } else {
                    paywall = getFilledPayWallTemplate(template, percentage, articleLength);
                }
                replaceableElements.put(PAYWALL_CONTENT, paywall);
                // A single preview image is wrapped in a one-element list, so the headline uses
                // the image layout without a counter. With no preview image, null selects the
                // layout without an image.
                String globalImageAndTitle = content.getPreviewImage() != null ?
                        getFilledHeadlineTemplate(template, Collections.singletonList(content.getPreviewImage()), content.getHeadline())
                        : getFilledHeadlineTemplate(template, null, content.getHeadline());
                replaceableElements.put(GLOBAL_IMAGE_AND_HEADLINE, globalImageAndTitle);

                contentHtml.postValue(fillTemplate(template.getGlobalTemplate(), replaceableElements));
            }
        });
        return contentHtml;
    }

    /**
     * Builds the page for content made of components, on the templating thread. It returns a
     * LiveData that gets no value when the template is missing or empty or the content is null.
     * Ads are placed between components as well as after the metas.
     */
    public LiveData<String> getRichContentHtml(final TemplateList template, final RichContent richContent, final int adsWidth, final float delta, final boolean shouldDfpAdsBeDisplayed,
                                               final boolean mustDisplaySubscribeButton, final boolean isSubscriber) {
        final MutableLiveData<String> richContentHtml = new MutableLiveData<>();
        appExecutors.templatingThread().execute(new Runnable() {
            @Override
            public void run() {
                if (template == null || template.isEmpty() || richContent == null) {
                    return;
                }

                // ad targeting for ad generation
                final AdTargeting adTargeting = AdHelper.getTargetingForFirstAdOfContent(richContent);

                // stand first block
                StringBuilder newContent = new StringBuilder();

                if (!StringUtils.isEmpty(richContent.getStandFirst())) {
                    newContent.append(getFilledStandFirstTemplate(template, richContent));
                }

                String ads = "";

                // Brand content, events and expert statements are detected from the main keyword.
                // For these, ads are switched off here and the comments and Taboola blocks are
                // left out of the shared values.
                boolean isBrandContentEventExpertStatement = ContentUtils.isBrandContent(richContent.getMainKeyword())
                        || ContentUtils.isEvent(richContent.getMainKeyword())
                        || ContentUtils.isExpertsStatement(richContent.getMainKeyword());
                // Unlike the other two builders, the rich-content ad check also excludes the
                // special content types. One flag drives both the first ad and the ads placed
                // between components.
                boolean areAdsActivable =
                        richContent.shouldAdsBeDisplayed()
                                && !isBrandContentEventExpertStatement
                                && shouldDfpAdsBeDisplayed
                                && SessionData.getUserAuthorisation() != null
                                && SessionData.getUserAuthorisation().isGoogleAuthorised()
                                && SessionData.getUserAuthorisation().isSmartAuthorised();
                if (areAdsActivable) {
                    ads = getFilledDfpTemplate(template, adTargeting, "first_ad", adsWidth, richContent.getDfpTargeting());
                }

                HashMap<String, String> replaceableElements = getReplaceableElementsForAll(template, richContent, ads, delta, mustDisplaySubscribeButton, isSubscriber);

                // With ads on, components are mixed with numbered ads by addComponentsAndAds.
                // Otherwise their HTML is just joined, with empty pieces skipped.
                String contentToCopy = areAdsActivable ?
                        (addComponentsAndAds(template, richContent, adsWidth)) :
                        addComponents(richContent.getComponents());

                replaceableElements.put(CONTENT, contentToCopy);
                replaceableElements.put(STAND_FIRST, newContent.toString());

                String globalImageAndTitle = getFilledHeadlineTemplate(template, richContent.getImages(), richContent.getHeadline());
                replaceableElements.put(GLOBAL_IMAGE_AND_HEADLINE, globalImageAndTitle);

                richContentHtml.postValue(fillTemplate(template.getGlobalTemplate(), replaceableElements));
            }
        });
        return richContentHtml;
    }

    /**
     * Joins the component HTML and inserts an ad after every adSpacing components, numbering them
     * from 2 as "component_ad2", "component_ad3" and so on. Example with spacing 3: seven
     * components get ads after the 3rd and 6th and none at the end (7 % 3 = 1). Six components get
     * an ad after the 3rd, and a second one before or inside the 6th. Two components (fewer than
     * 3) get one ad before or inside the 2nd. An empty or null list returns "".
     */
    private String addComponentsAndAds(TemplateList template, RichContent richContent, int adsWidth) {
        StringBuilder contentBuilder = new StringBuilder();
        List<BaseComponent> componentList = richContent.getComponents();
        if (componentList == null || componentList.isEmpty()) {
            return contentBuilder.toString();
        }

        // Spacing comes from session data at call time. It is used both as the modulo divisor and
        // as the "short content" threshold for the last component.
        int adSpacingInRichContent = SessionData.getAdSpacing().getAdSpacingInRichContent();

        // we start at 2 because the first position is handled just after article content
        int adNumber = 2;
        // Caching the size means the last-component check below compares against the size the list
        // had when the loop started.
        int componentCount = componentList.size();

        // Targeting and ad HTML are built for every component but appended only at spacing points.
        // adNumber goes up only when an ad is really appended, so ad numbers stay consecutive.
        for (int index = 0; index < componentCount; index++) {
            BaseComponent component = richContent.getComponents().get(index);
            String componentHtml = component.getHtml();
            // A component counts as text when its HTML contains the "textComponent" marker. For
            // such components the ad can go inside them, before their last paragraph.
            boolean isATextComponent = componentHtml.contains("textComponent");

            String adHtml = "";
            // Targeting depends on adNumber, so each appended ad gets the rank and div id of its
            // own position.
            AdTargeting adTargeting = AdHelper.getTargetingForSecondAdOfContent(richContent, adNumber);
            String divId = "component_ad" + adNumber;
            adHtml = getFilledDfpTemplate(template, adTargeting, divId, adsWidth, richContent.getDfpTargeting());

            // The last component has its own rules, so that short content still gets an ad and an
            // ad that falls on the final position is not left dangling after everything.
            if (index == componentCount - 1) { // last component
                // An ad is placed at the end when the whole content is shorter than one spacing
                // interval, or when the last position falls on an interval. Example with spacing
                // 4: 3 components qualify (3 < 4), 8 qualify (8 % 4 == 0), 5 do not.
                if (componentCount < adSpacingInRichContent || (index + 1) % adSpacingInRichContent == 0) {
                    // Inside a text component the ad goes before its last opening paragraph tag,
                    // or in front of the whole HTML when there is no paragraph.
                    if (isATextComponent) {
                        String textComponentHtmlWithAd = insertAddBeforeLastParagraph(component.getHtml(), adHtml);
                        contentBuilder.append(textComponentHtmlWithAd);
                    } else if (componentCount == 1) { // only one component
                        contentBuilder.append(componentHtml);
                        contentBuilder.append(adHtml);
                    } else {
                        // Otherwise the ad is placed before the final non-text component, not
                        // after it.
                        contentBuilder.append(adHtml);
                        contentBuilder.append(componentHtml);
                    }
                    adNumber++;
                } else {
                    contentBuilder.append(componentHtml);
                }
            } else {
                // Non-last components are always written first. Their ad, if this is a spacing
                // point, follows right after.
                contentBuilder.append(componentHtml);
                // Positions are counted from 1: with spacing 3, ads follow the components at
                // indexes 2, 5, 8, and so on.
                if ((index + 1) % adSpacingInRichContent == 0) {
                    contentBuilder.append(adHtml);
                    adNumber++;
                }
            }
        }

        return contentBuilder.toString();
    }

    /**
     * Collects the values for the placeholders of the global template.
     *
     * @param template   The global template.
     * @param article    The underlying article object.
     * @param injectedAd HTML of ad injected into first position.
     * @return The values for the placeholders of the global template.
     */
    private HashMap<String, String> getReplaceableElementsForAll(TemplateList template, ContentBase article, String injectedAd, float delta, boolean mustDisplaySubscribeButton, boolean isSubscriber) {

        // A null content gives an empty map, so fillTemplate would blank every placeholder of the
        // global template.
        if (article == null) {
            return new HashMap<>();
        }

        boolean isBrandContentEventExpertStatement = ContentUtils.isBrandContent(article.getMainKeyword())
                || ContentUtils.isEvent(article.getMainKeyword())
                || ContentUtils.isExpertsStatement(article.getMainKeyword());

        HashMap<String, String> replaceableElements = new HashMap<>();

        // The title is HTML-encoded so that markup characters in it show as text in the TITLE
        // placeholder.
        String titleWithoutHtml = TextUtils.htmlEncode(article.getTitle());
        replaceableElements.put(GLOBAL_TITLE, titleWithoutHtml);

        String filledKeywordsTemplate = getFilledKeywordsTemplate(template, article.getKeywords());
        replaceableElements.put(GLOBAL_KEYWORDS_LIST, filledKeywordsTemplate);

        // Only the restricted flag decides the paid marker. Unrestricted content gets "", which
        // leaves the placeholder empty.
        String isPaid = article.isRestricted()
                ? PAID_ARTICLE_STRING
                : "";
        replaceableElements.put(GLOBAL_FLAG, isPaid);

        // Recirculation is always switched on: the same value is set here and in the actions and
        // metas templates.
        String recirculationStatus = RECIRCULATION_ENABLE_VALUE;
        replaceableElements.put(RECIRCULATION_TOGGLE_KEY, recirculationStatus);

        String actionsTemplate = getFilledActionsTemplate(template, article, mustDisplaySubscribeButton);
        replaceableElements.put(ACTIONS_TEMPLATE__KEY, actionsTemplate);

        // MAP data to template
        String filledMetasTemplate = getFilledMetasTemplate(template, article);

        // The first ad, when given, is appended straight after the filled metas, so both share the
        // META_ARTICLE slot.
        replaceableElements.put(METAS_TEMPLATE__KEY, filledMetasTemplate + injectedAd);

        // The consent block is added only when an authorisation exists and carries a non-empty
        // JavaScript consent string. Otherwise DIDOMI has no entry and fillTemplate blanks it.
        if (SessionData.getUserAuthorisation() != null && !StringUtils.isEmpty(SessionData.getUserAuthorisation().getJavascriptConsent())) {
            String didomiTemplate = getFilledDidomiTemplate(template, SessionData.getUserAuthorisation().getJavascriptConsent());
            replaceableElements.put(GLOBAL_DIDOMI, didomiTemplate);
        }

        // The empty default keeps the placeholder blank when related contents are not wanted, or
        // when the list is empty, in which case the builder also returns "".
        String relatedContentsTemplate = "";
        if (article.shouldRelatedContentBeDisplayed()) {
            // Only add this field if we need it
            relatedContentsTemplate = getFilledRelatedContentsTemplate(template, article);
        }
        replaceableElements.put(GLOBAL_RELATED_CONTENTS, relatedContentsTemplate);

        // The counter is shown only when the views are strictly above this threshold: with a
        // threshold of 100, 100 views show nothing and 101 views show the filled label.
        int publicViewCounterThreshold = ApplicationData.getMinimumNumberOfViews();
        //Number of views
        if (article.getNumberOfViews() > publicViewCounterThreshold) {
            String numberOfViewsString = com.ei.utils.StringUtils.fillString(numberOfViews, String.valueOf(article.getNumberOfViews()));
            replaceableElements.put(GLOBAL_NUMBER_OF_VIEWS, numberOfViewsString);
        }

        //Comments
        if (ApplicationData.isCommentFeatureActivated() && !isBrandContentEventExpertStatement) {
            String commentsTemplate = getFilledCommentsTemplate(template, article);
            replaceableElements.put(GLOBAL_COMMENT_LIST, commentsTemplate);
        }

        // Taboola
        if (TaboolaHelper.INSTANCE.isReady() && article.shouldAdsBeDisplayed() && !isBrandContentEventExpertStatement) {
            String taboolaTemplate = getFilledTaboolaTemplate(template, article, isSubscriber);
            replaceableElements.put(GLOBAL_TABOOLA, taboolaTemplate);
        }


        // The HTML element's class combines the device kind (tablet or not) with the zoom delta,
        // through TemplateUtils.
        replaceableElements.put(GLOBAL_HTML_CSS_CLASS, TemplateUtils.getDeviceAndZoomLevel(isTablet, delta));

        //Content type's
        if (ContentUtils.isBrandContent(article.getMainKeyword())) {
            replaceableElements.put(GLOBAL_BODY_CSS_CLASS, BRAND_CONTENT_CLASS);
        } else if (ContentUtils.isEvent(article.getMainKeyword())) {
            replaceableElements.put(GLOBAL_BODY_CSS_CLASS, EVENT_CLASS);
        } else if (ContentUtils.isExpertsStatement(article.getMainKeyword())) {
            replaceableElements.put(GLOBAL_BODY_CSS_CLASS, EXPERT_STATEMENT_CLASS);
        }

        // Placeholders with no entry (the view counter, comments, Taboola, Didomi, body class) end
        // up empty in the page because fillTemplate blanks unknown keys.
        return replaceableElements;
    }

    /**
     * This method return the ActionsTemplate filled with infos (comment header, subscription button...)
     *
     * @param template                     template used
     * @param article                      article contains infos about comments
     * @param shouldDisplaySubscribeButton true if is not subscriber and subscription is activated
     * @return the ActionsTemplate filled with infos (comment header, subscription button...)
     */
    private String getFilledActionsTemplate(TemplateList template, ContentBase article, boolean shouldDisplaySubscribeButton) {
        // Fills the actions block: recirculation class, device class, an optional comment header
        // with the comment count, and the optional subscribe button. The special content types
        // never get a comment header.
        if (template == null) return "";

        String actionsTemplate = template.getActionsTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        replaceableElements.put(RECIRCULATION_TOGGLE_KEY, RECIRCULATION_ENABLE_VALUE);

        //Define if content is brandcontent or event or expert statement
        boolean hideComments = ContentUtils.isBrandContent(article.getMainKeyword()) || ContentUtils.isEvent(article.getMainKeyword()) || ContentUtils.isExpertsStatement(article.getMainKeyword());

        // The header needs the comment feature on and a normal content type, and then either
        // existing comments or comments allowed. So content with comments closed still shows the
        // header when it already has comments.
        if (ApplicationData.isCommentFeatureActivated() && !hideComments && (article.getComments().size() > 0 || article.areCommentsAllowed())) {
            String commentHeaderTemplate = template.getCommentHeaderTemplate();
            HashMap<String, String> replaceableElementsForComment = new HashMap<>();
            replaceableElementsForComment.put(METAS_NUMBER_OF_COMMENTS_KEY, String.valueOf(article.getNumberOfComments()));

            String filledCommentTemplate = fillTemplate(commentHeaderTemplate, replaceableElementsForComment);
            replaceableElements.put(METAS_COMMENT_HEADER, filledCommentTemplate);
        }

        // The device class is set without any condition.
        replaceableElements.put(ACTIONS_TOGGLE_DEVICE_KEY, ACTIONS_ANDROID_DEVICE_VALUE);

        //Add subscription button if the purchase feature is activated
        if (ApplicationData.isPurchaseFeatureActivated() && shouldDisplaySubscribeButton) {
            // The subscribe class is set only when the app-wide purchase feature is on and the
            // caller asked for the button. Otherwise the placeholder is blanked.
            replaceableElements.put(ACTIONS_TOGGLE_SUBSCRIBE_BUTTON_KEY, ACTIONS_DISPLAY_SUBSCRIBE_BUTTON_VALUE);
        }

        // Unset keys, such as the comment header or subscribe class, are blanked by fillTemplate,
        // so the template's default styling applies.
        return fillTemplate(actionsTemplate, replaceableElements);
    }

    /**
     * This method add the meta template filled with infos from the article (authors, dates)
     *
     * @param template template used
     * @param article  article contains infos (authors, dates)
     * @return the meta TemplateList filled with infos from the article (authors, dates)
     */
    private String getFilledMetasTemplate(TemplateList template, ContentBase article) {
        // Fills the metas block with the encoded author, the publication date, and the
        // modification date when it applies.
        if (template == null) return "";

        String metaTemplate = template.getMetasTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        replaceableElements.put(RECIRCULATION_TOGGLE_KEY, RECIRCULATION_ENABLE_VALUE);

        // The author is left out when empty, so its placeholder is blanked rather than showing an
        // encoded empty value.
        if (!StringUtils.isEmpty(article.getAuthor())) {
            replaceableElements.put(METAS_AUTHOR_KEY, TextUtils.htmlEncode(article.getAuthor()));
        }

        // The creation date is always formatted with month, day and hour by DateToStringUtils.
        replaceableElements.put(METAS_PUBLICATION_DATE_KEY, DateToStringUtils.getDateWithMonthDayAndHour(article.getCreationDate()));

        //Display the modification date only if it's later than the publication date.
        if (article.getModificationDate() != null) {
            // compareTo > 0 means the modification date is strictly later. An equal date shows
            // nothing, and both the class and the date stay blank.
            if (article.getModificationDate().compareTo(article.getCreationDate()) > 0) {
                replaceableElements.put(METAS_TOGGLE_MODIFICATION_DATE_KEY, METAS_DISPLAY_MODIFICATION_DATE_VALUE);
                replaceableElements.put(METAS_MODIFICATION_DATE_KEY, DateToStringUtils.getDateWithMonthDayAndHour(article.getModificationDate()));
            }
        }

        // The recirculation value is also put here, for templates that use that placeholder in the
        // metas block.
        return fillTemplate(metaTemplate, replaceableElements);
    }

    /**
     * This method return the paywall template filled with infos from the article (percentage)
     *
     * @param template template used
     * @return the paywall template filled with infos from the article (percentage)
     */
    private String getFilledPayWallTemplate(TemplateList template, int percentage, String articleLength) {
        // Returns "" with no template. Otherwise it fills the regular paywall with the shared
        // paywall values.
        if (template == null) return "";

        return filledPaywallTemplate(template.getPaywallTemplate(), percentage, articleLength);
    }

    /**
     * This method return the essential paywall template filled with infos from the article (percentage)
     *
     * @param template template used
     * @return the essential paywall template filled with infos from the article (percentage)
     */
    private String getFilledEssentialPaywallTemplate(TemplateList template, int percentage, String articleLength) {
        // Returns "" with no template. Otherwise it fills the essential paywall variant with the
        // same values as the regular one.
        if (template == null) return "";

        return filledPaywallTemplate(template.getEssentialPaywallTemplate(), percentage, articleLength);
    }

    /**
     * Fill the given raw template with the paywall given informations
     *
     * @param rawPaywallTemplate template used
     * @param percentage         percentageOfArticleTheUserCanRead
     * @return the paywall template filled with infos from the article (percentage)
     */
    private String filledPaywallTemplate(String rawPaywallTemplate, int percentage, String articleLength) {

        // Price and introductory price come from session data and are set only when not null. A
        // missing price leaves its placeholder empty.
        HashMap<String, String> replaceableElements = new HashMap<>();
        if (SessionData.getInAppPurchasePrice() != null)
            replaceableElements.put(PAYWALL_TEMPLATE_PRICE, SessionData.getInAppPurchasePrice());
        if (SessionData.getInAppPurchaseIntroductoryPrice() != null)
            replaceableElements.put(PAYWALL_TEMPLATE_INTRODUCTORY_PRICE, SessionData.getInAppPurchaseIntroductoryPrice());
        // Length is "long" or "court", as chosen by getRestrictedContentHtml.
        replaceableElements.put(PAYWALL_TEMPLATE_ARTICLE_LENGTH, articleLength);
        // The percentage is written as a plain decimal integer, for example 40 becomes "40".
        replaceableElements.put(PAYWALL_TEMPLATE_PERCENTAGE, Integer.toString(percentage));

        return fillTemplate(rawPaywallTemplate, replaceableElements);
    }

    /**
     * Fills each keyword into the per-keyword template, joins them, and puts the result into the
     * keywords wrapper. The wrapper is filled even when there are no keywords, with an empty list
     * inside.
     */
    private String getFilledKeywordsTemplate(TemplateList template, List<Keyword> keywords) {
        if (template == null) return "";

        String keywordsTemplate = template.getKeywordsTemplate();
        StringBuilder allKeywords = new StringBuilder();

        HashMap<String, String> replaceableElements = new HashMap<>();

        // Null or empty lists skip the loop, leaving the joined string empty.
        if (keywords != null && !keywords.isEmpty()) {
            for (Keyword keyword : keywords) {
                // The index comes from indexOf, which compares with equals. Two keywords equal to
                // each other both get the first one's index, and each lookup scans the list again.
                allKeywords.append(getFilledKeywordTemplate(template, keyword, keywords.indexOf(keyword)));
            }
        }

        // The wrapper template uses the same KEYWORDS placeholder name as the global template, to
        // mark where the joined items go.
        replaceableElements.put(GLOBAL_KEYWORDS_LIST, allKeywords.toString());

        // Filling here is separate from the global fill, so placeholders in the wrapper that are
        // not in this map are blanked now.
        return fillTemplate(keywordsTemplate, replaceableElements);
    }

    /**
     * This method fill a keyword template with infos from the keyword
     *
     * @param template              template used
     * @param keyword               keyword contains infos
     * @param positionInTheKeywords the position of the keyword in the list of all keywords
     * @return the keyword template filled with infos from the keyword
     */
    private String getFilledKeywordTemplate(TemplateList template, Keyword keyword, int positionInTheKeywords) {
        // Fills one keyword's encoded name and its position in the list.
        if (template == null) return "";

        String keywordTemplate = template.getKeywordTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        // With a null keyword or name, both placeholders stay unset. The template is still filled
        // and appended, with blank name and index.
        if (keyword != null && keyword.getName() != null) {

            String name = TextUtils.htmlEncode(keyword.getName());
            replaceableElements.put(KEYWORDS_TEMPLATE_KEYWORD_NAME, name);
            replaceableElements.put(KEYWORDS_TEMPLATE_KEYWORD_INDEX, String.valueOf(positionInTheKeywords));
        }

        // The filled item is appended by getFilledKeywordsTemplate in list order.
        return fillTemplate(keywordTemplate, replaceableElements);
    }

    /**
     * @param template template used
     * @param article  content holding the stand first
     * @return the stand first template filled with the stand first
     */
    private String getFilledStandFirstTemplate(TemplateList template, ContentBase article) {
        // Wraps the HTML-encoded stand first in its own template. Callers only call this when the
        // stand first is not empty.
        if (template == null) return "";

        String standFirstTemplate = template.getStandFirstTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        // The stand-first template reuses the STAND_FIRST placeholder name to mark where the
        // encoded text goes.
        replaceableElements.put(STAND_FIRST, TextUtils.htmlEncode(article.getStandFirst()));

        return fillTemplate(standFirstTemplate, replaceableElements);
    }

    /**
     * this method add the related contents template filled with infos
     *
     * @param template template used
     * @param article  content holding the related contents
     * @return the related contents template filled with infos
     */
    private String getFilledRelatedContentsTemplate(TemplateList template, ContentBase article) {
        // Builds one item per related content and wraps them. Unlike keywords, an empty or null
        // list returns "" and not an empty wrapper.
        if (template == null) return "";

        String relatedTemplate = template.getRelatedContentsTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();
        StringBuilder allRelatedContents = new StringBuilder();

        List<ContentLight> relatedContents = article.getRelatedContents();

        // The loop runs only for a non-empty list, and the wrapper is filled only then.
        if (relatedContents != null && !relatedContents.isEmpty()) {
            for (ContentLight relatedContent : article.getRelatedContents()) {
                // The index comes from indexOf on the related list, so equal entries share the
                // first one's index.
                allRelatedContents.append(getFilledRelatedContentTemplate(template, relatedContent, article.getRelatedContents().indexOf(relatedContent)));
            }

            replaceableElements.put(GLOBAL_RELATED_CONTENTS, allRelatedContents.toString());
            return fillTemplate(relatedTemplate, replaceableElements);
        }
        // No related contents means no block at all.
        return "";
    }

    /**
     * Fills the DFP ad template from the given targeting, the ad width, session data and the
     * stored consent string. It returns "" when the template or the targeting is null, so no ad
     * markup appears.
     */
    private String getFilledDfpTemplate(TemplateList template, AdTargeting adTargeting, String divId, int adsWidth, DfpTargeting dfpDynamicTargetingData) {
        if (template == null || adTargeting == null) return "";

        String dfpTemplate = template.getDfpTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        replaceableElements.put(DFP_TEMPLATE_AD_UNIT, adTargeting.getAdUnit());
        // Sizes are filtered to what fits the given width by AdUtils and written as text. With no
        // sizes the literal "[]" is used.
        replaceableElements.put(DFP_TEMPLATE_AD_SIZE,
                (adTargeting.getAdSizes() != null ?
                        AdUtils.getAdSizesString(AdUtils.generateValidAdSizes(adTargeting.getAdSizes(),
                                adsWidth))
                        : "[]"));

        // An empty div id leaves its placeholder blank. Callers pass "first_ad" or "component_ad"
        // plus the ad number.
        if (!StringUtils.isEmpty(divId))
            replaceableElements.put(DFP_TEMPLATE_AD_DIV_ID, divId);

        replaceableElements.put(DFP_TEMPLATE_AD_P, adTargeting.getCustomTargetingForPosition());
        replaceableElements.put(DFP_TEMPLATE_AD_R, adTargeting.getCustomTargetingForRank());
        replaceableElements.put(DFP_TEMPLATE_K, adTargeting.getCustomTargetingForKeyword());
        replaceableElements.put(DFP_TEMPLATE_S, adTargeting.getCustomTargetingForSection());
        replaceableElements.put(DFP_TEMPLATE_ID, adTargeting.getCustomTargetingForId());
        replaceableElements.put(DFP_TEMPLATE_CT, adTargeting.getCustomTargetingForContentType());
        replaceableElements.put(DFP_TEMPLATE_CP, adTargeting.getCustomTargetingForComponent());
        replaceableElements.put(DFP_TEMPLATE_AD_VM, adTargeting.getCustomTargetingForViewingMode());
        // Without a location, latitude and longitude are written as the text null rather than as
        // empty strings.
        replaceableElements.put(DFP_TEMPLATE_LATITUDE, adTargeting.getLocation() != null ? String.valueOf(adTargeting.getLocation().getLatitude()) : "null");
        replaceableElements.put(DFP_TEMPLATE_LONGITUDE, adTargeting.getLocation() != null ? String.valueOf(adTargeting.getLocation().getLongitude()) : "null");
        replaceableElements.put(DFP_TEMPLATE_APPVER, ApplicationData.getApplicationVersion());

        // ec & ld
        if (dfpDynamicTargetingData != null && dfpDynamicTargetingData.getTargeting() != null && !dfpDynamicTargetingData.getTargeting().isEmpty()) {
            // "ec" and "ld" are looked up in the content's dynamic targeting map. Missing or empty
            // values become "", and when the map itself is missing both placeholders are blanked
            // by fillTemplate.
            String dfpDynamicECTargetingValue = dfpDynamicTargetingData.getTargeting().get(DFP_EC_KEY);
            String dfpDynamicLDTargetingValue = dfpDynamicTargetingData.getTargeting().get(DFP_LD_KEY);
            replaceableElements.put(DFP_TEMPLATE_EC, StringUtils.isEmpty(dfpDynamicECTargetingValue) ? "" : dfpDynamicECTargetingValue);
            replaceableElements.put(DFP_TEMPLATE_LD, StringUtils.isEmpty(dfpDynamicLDTargetingValue) ? "" : dfpDynamicLDTargetingValue);
        }

        // uid
        if (!StringUtils.isEmpty(SessionData.getUserAdIdForSmart())) {
            replaceableElements.put(DFP_TEMPLATE_UID, SessionData.getUserAdIdForSmart());
        }

        // Bundle id and app name identify the app in the ad request. The bundle id is the running
        // application's package name.
        replaceableElements.put(DFP_TEMPLATE_BUNDLE_ID, BaseApplication.getApplication().getPackageName());
        replaceableElements.put(DFP_TEMPLATE_APP_NAME, ApplicationData.getGoogleAdManagerAppName());
        // The TCF v2 consent string is read from default shared preferences on each fill. When
        // absent it is "".
        replaceableElements.put(DFP_TEMPLATE_GDPR_CONSENT, sharedPreferences.getString(IAB_CONSENT_TCF_V2_PREFERENCES_KEY, ""));

        return fillTemplate(dfpTemplate, replaceableElements);
    }

    /**
     * Builds the consent block: the raw template plus the activation script, filled with the web
     * key and the consent string. An empty consent string returns "".
     */
    private String getFilledDidomiTemplate(TemplateList template, String didomiConsent) {
        if (template == null) return "";

        String didomiTemplate = template.getDidomiTemplate();
        String didomiTemplateWithActivation;
        // Only a non-empty consent gets the activation script. The caller already checks this, so
        // this guard repeats that rule.
        if (!StringUtils.isEmpty(didomiConsent)) {
            // The script is appended before filling, so it goes through the same placeholder scan
            // as the template.
            didomiTemplateWithActivation = didomiTemplate + CONSENT_MODULE_ACTIVATION_SCRIPT;
        } else {
            return "";
        }

        Map<String, String> replaceableElements = new HashMap<>();

        // The web key is read from resources in the constructor. The consent comes from the user
        // authorisation.
        replaceableElements.put(DIDOMI_TEMPLATE_WEBKEY, didomiWebKey);
        replaceableElements.put(DIDOMI_TEMPLATE_CONSENT, didomiConsent);

        return fillTemplate(didomiTemplateWithActivation, replaceableElements);
    }

    /**
     * Fills the Taboola feed block. It returns "" when there is no template or Taboola is disabled
     * in application data, even if the caller's readiness check passed.
     */
    private String getFilledTaboolaTemplate(TemplateList template, ContentBase content, boolean isSubscriber) {
        if (template == null || !ApplicationData.isTaboolaEnabled()) return "";

        String taboolaTemplate = template.getTaboolanTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        replaceableElements.put(TABOOLA_TEMPLATE_PUBLISHERID, ApplicationData.getTaboolaPublisherId());
        replaceableElements.put(TABOOLA_TEMPLATE_PAGE_URL, content.getRelativeUrl());
        replaceableElements.put(TABOOLA_TEMPLATE_MODE, TaboolaHelper.INSTANCE.getWEB_FEED_MODE());
        // Subscribers get a separate placement value from TaboolaHelper. Everyone else gets the
        // default feed placement.
        String placement = isSubscriber ? TaboolaHelper.INSTANCE.getWEB_FEED_PLACEMENT_FOR_SUBSCRIBERS() : TaboolaHelper.INSTANCE.getWEB_FEED_PLACEMENT();
        replaceableElements.put(TABOOLA_TEMPLATE_PLACEMENT, placement);
        replaceableElements.put(TABOOLA_TEMPLATE_CONTAINER, TaboolaHelper.INSTANCE.getWEB_FEED_CONTAINER());
        // Lazy fetch is always written as the text "true".
        replaceableElements.put(TABOOLA_TEMPLATE_LAZYFETCH, "true");

        return fillTemplate(taboolaTemplate, replaceableElements);
    }

    /**
     * This method returns the related contents template filled with infos from the related content
     *
     * @param template       template used
     * @param relatedContent the related content with infos (image, caption...)
     * @return related contents template filled with infos from the related content
     */
    private String getFilledRelatedContentTemplate(TemplateList template, ContentLight relatedContent, int index) {
        // Fills one related-content item: encoded head title and title, list index, read state,
        // optional image, and the read-later action. A null item gives the template with every
        // placeholder blank.
        if (template == null) return "";

        String relatedTemplate = template.getRelatedContentTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        if (relatedContent != null) {
            String headline = TextUtils.htmlEncode(relatedContent.getHeadline());
            replaceableElements.put(RELATED_CONTENT_TEMPLATE_HEAD_TITLE, headline);

            String title = TextUtils.htmlEncode(relatedContent.getTitle());
            replaceableElements.put(RELATED_CONTENT_TEMPLATE_TITLE, title);

            replaceableElements.put(RELATED_CONTENT_TEMPLATE_INDEX, String.valueOf(index));

            // "visited" is set only when navigation history reports the item as READ. Any other
            // state gives an empty class.
            String readStatus = (BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(relatedContent) == HistoryState.READ) ? "visited" : "";
            replaceableElements.put(RELATED_CONTENT_TEMPLATE_READSTATE, readStatus);

            if (relatedContent.getImage() != null) {
                // The image caption falls back to the item's title when the image has no caption.
                // It is HTML-encoded later by getFilledImgTemplate.
                String relatedContentCaption = relatedContent.getImage().getCaption();
                if (relatedContentCaption == null) {
                    relatedContentCaption = relatedContent.getTitle();
                }
                String image = getFilledImgTemplate(template, relatedContent.getImage().getUrl(), relatedContentCaption);
                replaceableElements.put(RELATED_CONTENT_TEMPLATE_IMAGE, image);
            }

            // DELETE if the content is already stored for reading later, ADD otherwise
            String addActionValue = BaseApplication.getApplication()
                    .getReadLaterHelper()
                    .contentAlreadyAddedInStorage(relatedContent) ? "DELETE" : "ADD";
            // The action reflects the read-later storage at build time, so a page built before the
            // item is saved still shows "ADD".
            replaceableElements.put(RELATED_CONTENT_TEMPLATE_READ_LATER, addActionValue);
        }
        // When the item has no image, the image placeholder is blanked.
        return fillTemplate(relatedTemplate, replaceableElements);
    }

    /**
     * Builds the comments preview: up to three comments in the list template, or the "no comment"
     * template when there are none but comments are allowed. It returns "" when the feature is off
     * or when comments are neither present nor allowed.
     */
    private String getFilledCommentsTemplate(TemplateList template, ContentBase article) {
        if (template == null) return "";

        HashMap<String, String> replaceableElements = new HashMap<>();

        String commentListTemplate = "";
        List<Comment> comments = article.getComments();

        // The feature flag is checked again here, even though getReplaceableElementsForAll checks
        // it before calling.
        if (ApplicationData.isCommentFeatureActivated()) {
            // The first three comments in list order are shown. For example, five comments give
            // the first three and one comment gives one.
            if (comments != null && !comments.isEmpty()) {
                StringBuilder lastComments = new StringBuilder();
                commentListTemplate = template.getCommentListTemplate();
                // we display at most three comments
                for (int index = 0; index < 3 && index < comments.size(); index++) {
                    lastComments.append(getFilledCommentTemplate(template, comments.get(index)));
                }

                replaceableElements.put(COMMENTS_TEMPLATE_PREVIEW, lastComments.toString());
            } else {
                // With no comments and commenting closed, commentListTemplate stays "", and
                // filling an empty string gives "".
                if (article.areCommentsAllowed()) {
                    commentListTemplate = template.getNoCommentTemplate();
                }
            }
            // COMMENTS_PREVIEW is set only when there are comments, so the no-comment template
            // gets that placeholder blanked.
            return fillTemplate(commentListTemplate, replaceableElements);
        }
        // Reached only when the comment feature is off.
        return "";


    }

    /**
     * Fills one comment: encoded author, optional avatar image, date, encoded title and encoded
     * text. A null comment leaves all fields blank.
     */
    private String getFilledCommentTemplate(TemplateList template, Comment comment) {
        if (template == null) return "";

        String commentTemplate = template.getCommentTemplate();

        HashMap<String, String> replaceableElements = new HashMap<>();

        // Each string field is HTML-encoded before it is put in the map. The date is formatted as
        // for article metas.
        if (comment != null) {
            replaceableElements.put(COMMENT_TEMPLATE_AUTHOR, TextUtils.htmlEncode(comment.getAuthor()));
            // The avatar caption falls back to the comment title. Without an avatar, the icon
            // placeholder is blanked.
            if (comment.getAvatar() != null) {
                String commentCaption = comment.getAvatar().getCaption();
                if (commentCaption == null) {
                    commentCaption = comment.getTitle();
                }
                replaceableElements.put(COMMENT_TEMPLATE_AUTHOR_ICON, getFilledImgTemplate(template, comment.getAvatar().getUrl(), commentCaption));
            }

            replaceableElements.put(COMMENT_TEMPLATE_DATE, DateToStringUtils.getDateWithMonthDayAndHour(comment.getDate()));
            replaceableElements.put(COMMENT_TEMPLATE_TITLE, TextUtils.htmlEncode(comment.getTitle()));
            String commentText = comment.getText();
            // A null text becomes "" rather than being passed to htmlEncode.
            replaceableElements.put(COMMENT_TEMPLATE_CONTENT, commentText != null ? TextUtils.htmlEncode(commentText) : "");
        }

        return fillTemplate(commentTemplate, replaceableElements);
    }

    /**
     * This method returns the headline template
     *
     * @param template template used
     * @param images   images of the content, the first one is displayed
     * @param title    the headline
     * @return a headline with an image or not
     */
    private String getFilledHeadlineTemplate(TemplateList template, List<Image> images, String title) {
        // Picks the headline template with or without an image, and fills the encoded headline
        // and, when there is one, the first image with its caption and a counter.
        if (template == null) return "";

        HashMap<String, String> replaceableElements = new HashMap<>();

        String headlineTemplate;

        // A null or empty list selects the template without an image. Only the first image is
        // shown, and the others only count towards the counter.
        if (images != null && !images.isEmpty()) {
            headlineTemplate = template.getHeadLineWithImageTemplate();
            replaceableElements.put(HEADLINE_TEMPLATE_HEADLINE, TextUtils.htmlEncode(title));
            // The URL is turned into its big-display form by ImageUtils before it goes in the
            // template.
            replaceableElements.put(HEADLINE_TEMPLATE_IMAGE_URL, ImageUtils.getUrlForBigDisplay(images.get(0).getUrl()));
            // A missing caption falls back to the headline text. Either one is HTML-encoded.
            String imageCaption = images.get(0).getCaption() != null ? images.get(0).getCaption() : title;
            replaceableElements.put(HEADLINE_TEMPLATE_IMAGE_CAPTION, TextUtils.htmlEncode(imageCaption));

            // The counter appears only with two or more images. For example, three images fill the
            // counter label with "3", and one image leaves it blank.
            int imageNumber = images.size();
            if (imageNumber > 1) {
                replaceableElements.put(HEADLINE_TEMPLATE_IMAGE_COUNTER, com.ei.utils.StringUtils.fillString(imageCounter, Integer.toString(imageNumber)));
            }
        } else {
            // The template without an image still gets the encoded headline.
            headlineTemplate = template.getHeadLineTemplate();
            replaceableElements.put(HEADLINE_TEMPLATE_HEADLINE, TextUtils.htmlEncode(title));
        }

        return fillTemplate(headlineTemplate, replaceableElements);
    }

    /**
     * this method return an inline image in a string with infos about it
     *
     * @param url     the url of the image
     * @param caption the caption of the image
     * @return a template html with image and caption
     */
    private String getFilledImgTemplate(TemplateList template, String url, String caption) {
        // Fills the small image template with a URL and an encoded caption. A null URL leaves both
        // placeholders blank, even when a caption exists.
        if (template == null) return "";

        HashMap<String, String> replaceableElements = new HashMap<>();
        String imageTemplate = template.getImgTemplate();

        // The URL is put in as given. Only the caption is HTML-encoded.
        if (url != null) {
            replaceableElements.put(IMG_TEMPLATE_URL, url);
            replaceableElements.put(IMG_TEMPLATE_CAPTION, TextUtils.htmlEncode(caption));
        }

        return fillTemplate(imageTemplate, replaceableElements);
    }

    /**
     * This is the generic method to fill a template with the provided values
     *
     * @param template    The full html containing the placeholders.
     * @param keyValueMap HashMap with keys/values of words to replace.
     * @return The filled up html
     */
    private String fillTemplate(String template, Map<String, String> keyValueMap) {

        // A null template gives "". This is how optional sub-templates turn into empty slots.
        if (template == null) {
            return "";
        }

        // Placeholders are found once in the original template. Values put in later are not
        // scanned again, so a `${...}` inside a value stays as it is.
        final SparseArray<String> foundPlaceHolders = findAllTemplateKey(template);

        // Edits are made on a copy. The input template string is left unchanged.
        final StringBuilder buffer = new StringBuilder(template);

        // replace from the end so that earlier positions stay valid
        for (int i = foundPlaceHolders.size() - 1; i >= 0; i--) {
            // SparseArray keeps its keys sorted, so i counts down from the last start position to
            // the first.
            int tagPosition = foundPlaceHolders.keyAt(i);
            String tagToReplace = foundPlaceHolders.get(tagPosition);
            // The end of the placeholder in the buffer is still its original offset, because only
            // text after it has changed so far.
            int endPosition = tagPosition + tagToReplace.length();
            // A missing key, or a key whose value is null, gives "", so every placeholder in the
            // output is either filled or removed. Example: "a${X}b${Y}" with only X mapped to "1"
            // becomes "a1b".
            String temp = keyValueMap.get(tagToReplace);
            if (temp == null) {
                temp = "";
            }
            // Replacing one placeholder can change the buffer length only from this position on,
            // which is why the loop goes from the last placeholder to the first.
            buffer.replace(tagPosition, endPosition, temp);
        }

        return buffer.toString();
    }

    /**
     * Maps each placeholder's start offset to its full text, `${` and `}` included, for
     * fillTemplate.
     */
    private SparseArray<String> findAllTemplateKey(final String str) {
        final SparseArray<String> foundPlaceHolders = new SparseArray<>();
        // Matches `${`, any run of characters other than `}`, then `}`. So "${TITLE}" matches as
        // one key, and matching stops at the first closing brace.
        final String regex = "\\$\\{[^}]*\\}";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(str);

        // find moves left to right without overlap. Each start offset is unique, so no entry
        // overwrites another.
        while (matcher.find()) {
            foundPlaceHolders.put(matcher.start(), matcher.group());
        }

        return foundPlaceHolders;
    }

    /**
     * Joins the HTML of all components in order, with no ads. A null or empty list gives "".
     */
    private String addComponents(List<BaseComponent> components) {
        StringBuilder fullContent = new StringBuilder();
        if (components == null || components.isEmpty()) {
            return fullContent.toString();
        }

        for (BaseComponent component : components) {
            // Components with empty HTML are skipped. addComponentsAndAds does not skip them.
            if (!StringUtils.isEmpty(component.getHtml()))
                fullContent.append(component.getHtml());
        }
        return fullContent.toString();
    }

    /**
     * Inserts html just before the last opening paragraph tag of text, or in front of the whole
     * text when there is no such tag. Example: "<p>a</p><p>b</p>" with "AD" gives
     * "<p>a</p>AD<p>b</p>". An empty text is returned unchanged.
     */
    private String insertAddBeforeLastParagraph(String text, String html) {
        StringBuilder newHtmltext = new StringBuilder(text);
        // With an empty text the ad is dropped and "" is returned.
        if (StringUtils.isEmpty(text))
            return newHtmltext.toString();

        // regex to find only opening paragraph tags: <p > or <p></p> etc without taking the closure </p tag
        String openParaRegex = "<p(\\s[^>]*)?>";
        // The pattern matches "<p>" or "<p" followed by whitespace and attributes. Tags such as
        // "<pre>" and closing "</p>" do not match.
        Pattern pattern = Pattern.compile(openParaRegex);
        Matcher matcher = pattern.matcher(text);
        int start = -1;
        // Every match replaces start, so after the loop it holds the offset of the last opening
        // paragraph tag.
        while (matcher.find()) {
            start = matcher.start();
        }

        // -1 means no paragraph tag was found. The ad then goes at offset 0, in front of the
        // component.
        if (start < 0) {
            newHtmltext.replace(0, 0, html);
        } else {
            // Inserting at start pushes the last paragraph and everything after it to the right,
            // so the ad ends up between the earlier paragraphs and the final one.
            newHtmltext.replace(start, start, html);
        }

        return newHtmltext.toString();
    }

}
