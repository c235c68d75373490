/*
 * Sends screen views, button clicks and purchase steps to Firebase Analytics through static
 * helpers grouped by screen. Each click helper picks a category, action and label constant and
 * ends in tagEvent, which posts a bundle under the given Firebase event name. Screen helpers build
 * a path-like name plus optional numbered dimensions and end in tagScreen, which posts a view_item
 * event. Nothing is posted until setUserConsent has recorded consent and obtained the Firebase
 * instance, because every method that calls logEvent first checks the shared static flags
 * hasConsent and wasInitialized. setUserConsent, setUserTracking, setUserEdition and setUserAdId
 * write user properties on that same shared instance.
 */
package com.e_i.presse.helpers.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.webservice.menu.MenuParserUtils;
import com.ei.EIApplication;
import com.ei.utils.Log;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * All members are static, so the class is used without instances and its analytics state lives in
 * public static fields. The nested classes only group helpers per screen and call the outer
 * tagClickEvent, tagEvent or tagScreen, so any change to consent or bundle layout is made once in
 * those outer methods.
 */
public class GoogleAnalyticsHelper {

    /**
     * Vue pour les écrans "Multimedia".
     */
    public static class Multimedia {

        /**
         * Action names for the multimedia category; tagContentOpening picks one of them from the
         * content type.
         */
        public static final String ACTION_OPEN_GALLERY = "Selection galerie";
        public static final String ACTION_OPEN_VIDEO = "Selection video";

        /**
         * Action used by tagBounceOnArticle, with the opened content's title as the label.
         */
        public static final String ACTION_BOUNCE = "Rebond sur article";

        /**
         * Enregistre une tentative d'ouverture de contenu en mode rebond.
         *
         * @param title le titre du contenu ouvert
         */
        public static void tagBounceOnArticle(String title) {
            // Category, action and title go straight through tagClickEvent, so a null or empty
            // title is sent unchanged when consent is given.
            tagClickEvent(CATEGORY_MULTIMEDIA, ACTION_BOUNCE, title);
        }

        /**
         * Enregistre une tentative de visualisation de contenu.
         *
         * @param title le titre du contenu.
         */
        public static void tagContentOpening(String title, ContentType contentType) {
            // Only GALLERY and VIDEO map to an action, and any other content type records nothing,
            // so a new multimedia type needs its own case here. A null contentType throws
            // NullPointerException from the switch itself.
            switch (contentType) {
                case GALLERY:
                    tagClickEvent(CATEGORY_MULTIMEDIA, ACTION_OPEN_GALLERY, title);
                    break;
                case VIDEO:
                    tagClickEvent(CATEGORY_MULTIMEDIA, ACTION_OPEN_VIDEO, title);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Vue pour les écrans "Journal"
     */
    public static class Kiosk {

        /**
         * Actions for opening an edition, told apart by where the user opened it from; both Kiosk
         * methods build the same label shape.
         */
        public static final String ACTION_OPEN_FROM_LIBRARY = "Selection bibliotheque";
        public static final String ACTION_OPEN_FROM_CATALOG = "Selection kiosque";

        /**
         * Enregistre la tentative d'ouverture d'une édition depuis la bibliothèque.
         *
         * @param name le nom de l'édition ouverte
         * @param date la date de publication de l'édition ouverte
         */
        public static void tagOpenFromLibrary(String name, Date date) {
            // The label is the edition name, one space, then the date through the shared
            // DATE_FORMAT. For example, the name "Sud" gives "Sud " followed by the two-digit day,
            // the two-digit month and the four-digit year, separated by slashes.
            tagClickEvent(CATEGORY_KIOSK, ACTION_OPEN_FROM_LIBRARY, name + " " + DATE_FORMAT.format(date));
        }

        /**
         * Enregistre la tentative d'ouverture d'une édition depuis le catalogue de journaux
         *
         * @param name le nom de l'édition ouverte
         * @param date la date de publication de l'édition ouverte
         */
        public static void tagOpenFromCatalog(String name, Date date) {
            // Same label as tagOpenFromLibrary; only the action differs, so reports can split
            // library opens from catalog opens on the action alone.
            tagClickEvent(CATEGORY_KIOSK, ACTION_OPEN_FROM_CATALOG, name + " " + DATE_FORMAT.format(date));
        }
    }

    /**
     * Vue pour l'écran timeline
     */
    public static class Timeline {

        /**
         * Action for opening an item from the timeline; the content title becomes the label.
         */
        public static final String ACTION_OPEN_CONTENT = "Selection article";

        /**
         * Enregistre une tentatitive d'ouverture de contenu dans le fil info
         *
         * @param title le titre du contenu ouvert.
         */
        public static void tagContentOpening(String title) {
            tagClickEvent(CATEGORY_TIMELINE, ACTION_OPEN_CONTENT, title);
        }
    }

    /**
     * Vue pour l'écran menu
     */
    public static class Menu {

        /**
         * Action for opening a menu theme; the theme label is passed unchanged as the event label.
         */
        public static final String ACTION_OPEN_KEYWORD = "Selection mot-cle";

        /**
         * Enregistre une tentative d'openture d'un thème du menu
         *
         * @param label le libellé du thème ouvert.
         */
        public static void tagKeywordOpening(String label) {
            tagClickEvent(CATEGORY_MENU, ACTION_OPEN_KEYWORD, label);
        }

        /**
         * Enregistre une tentative de vue de l'offre d'abonnement
         *
         * @param source l'origine de l'ouverture de l'offre. Le contenu est directement copié en tant que label.
         */
        public static void tagClickOnSubscription(String source) {
            // Unlike the other menu helpers, this goes through tagEvent with the subscription
            // category, so it is counted with the in-app purchase events. For example, the source
            // "Une" gives the label "Menu / Une".
            tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_PRESENTATION_ACTION, "Menu / " + source);
        }
    }

    /**
     * Vue pour les écrans de Contenu.
     */
    public static class Content {

        /**
         * Action prefix; the user path label is appended, so a path labelled "X" yields the action
         * "Sélection X".
         */
        public static final String ACTION_OPEN_SUGGESTION_BASE = "Sélection ";

        public static void tagSuggestionOpening(UserPath suggestionPath, String title) {
            // suggestionPath must be non-null, because getLabel is called on it before any consent
            // check runs.
            tagClickEvent(CATEGORY_SUGGESTION, ACTION_OPEN_SUGGESTION_BASE + suggestionPath.getLabel(), title);
        }

        /**
         * Prefix for a suggestion that was only displayed. It is kept apart from the "Sélection "
         * prefix, so views and opens of the same path form two separate actions.
         */
        public static final String ACTION_SHOW_SUGGESTION_BASE = "Visualisation ";

        public static void tagSuggestionShown(UserPath suggestionPath, String title) {
            // This records a display, yet it is still posted as a button_click event through
            // tagClickEvent, under the same category as tagSuggestionOpening.
            tagClickEvent(CATEGORY_SUGGESTION, ACTION_SHOW_SUGGESTION_BASE + suggestionPath.getLabel(), title);
        }


        /**
         * Action for swiping into an article. It shares CATEGORY_SWIPE with Home.tagSwipeToMenu,
         * which differs only by its action.
         */
        public static final String ACTION_SWIPE_TO_CONTENT = "Vers article";

        public static void tagSwipeToArticle(String label) {
            tagClickEvent(CATEGORY_SWIPE, ACTION_SWIPE_TO_CONTENT, label);
        }
    }

    /**
     * Vue pour les écrans de listes de Contenu.
     */
    public static class ContentList {

        /**
         * Used both as an action suffix in tagContentOpening and as the scroll action for a
         * FrontPageLayout in tagScrollLevel.
         */
        public static final String HEADLINE_MENU = "À la Une";

        public static final String ACTION_OPEN_CONTENT_BASE = "Selection ";
        public static final String ACTION_MYNEWS = "Mes Actus";

        /**
         * Enregistre une tentative d'ouverture de contenu dans la liste où il est situé
         *
         * @param screenLabel le label de l'écran sur lequel est situé l'article.
         * @param title       le titre du contenu ouvert.
         * @param isHeadline  si l'article à ouvrir est à la Une.
         * @param isMyNews    si l'article à ouvrir vient de Mes Actus.
         */
        public static void tagContentOpening(String screenLabel, String title, boolean isHeadline, boolean isMyNews) {
            // isHeadline wins over isMyNews: when both are true, the headline action is used.
            // screenLabel only matters when both flags are false, for example screen "Sport" gives
            // "Selection Sport". Every branch uses CATEGORY_HEADLINE.
            if (isHeadline) {
                tagClickEvent(CATEGORY_HEADLINE, ACTION_OPEN_CONTENT_BASE + HEADLINE_MENU, title);
            } else if (isMyNews) {
                tagClickEvent(CATEGORY_HEADLINE, ACTION_OPEN_CONTENT_BASE + ACTION_MYNEWS, title);
            } else {
                tagClickEvent(CATEGORY_HEADLINE, ACTION_OPEN_CONTENT_BASE + screenLabel, title);
            }
        }

        /**
         * Enregistre le niveau de scrolling sur un écran donné. Seuls les niveaux de scrolling strictement supérieurs à 3 sont pris en compte.
         *
         * @param screenLayout l'écran sur lequel le niveau de scrolling a atteint le niveau enregistré.
         * @param scrolledLevel le niveau de scrolling atteint.
         */
        public static void tagScrollLevel(ScreenLayout screenLayout, int scrolledLevel) {
            // Levels up to MIN_SCROLL_LEVEL are dropped: level 3 sends nothing, while level 4
            // sends the label "4". A null layout also sends nothing.
            if ((scrolledLevel > MIN_SCROLL_LEVEL) && (screenLayout != null)) {
                // The layout type picks the action: the front page uses HEADLINE_MENU, a themed
                // screen uses its title, and any other layout uses the Mes Actus action.
                if (screenLayout instanceof FrontPageLayout) {
                    tagClickEvent(CATEGORY_SCROLL, HEADLINE_MENU, String.valueOf(scrolledLevel));
                } else if (screenLayout instanceof ThemedScreenLayout) {
                    ThemedScreenLayout themedScreenLayout = (ThemedScreenLayout) screenLayout;
                    // A themed screen uses its own title as the action, so each theme gets its own
                    // scroll action rather than a shared one.
                    tagClickEvent(CATEGORY_SCROLL, themedScreenLayout.getTitle(), String.valueOf(scrolledLevel));
                } else {
                    tagClickEvent(CATEGORY_SCROLL, ACTION_MYNEWS, String.valueOf(scrolledLevel));
                }
            }
        }

        /**
         * This overload has no threshold and no layout check, so every call posts, with the
         * caller's screen label as the action.
         */
        public static void tagScrollLevel(String screenLabel, int scrolledLevel) {
            tagClickEvent(CATEGORY_SCROLL, screenLabel, String.valueOf(scrolledLevel));
        }

        /**
         * Thin alias of tagScreen for themed lists; the dimensions are posted as given.
         */
        public static void tagThemedScreenView(String label, AnalyticsDimensions analyticsDimensions) {
            tagScreen(label, analyticsDimensions);
        }
    }

    /**
     * Vue pour les écrans "à la Une"
     */
    public static class Home {

        // Tags for Tab Bar Navigation
        public static final String ACTION_TABBAR_NAVIGATION = "Naviguer depuis tabbar";

        /**
         * Each tab bar helper sends the shared navigation action with an empty label, so only the
         * category tells the tabs apart.
         */
        public static void tagTabBarHeadline() {
            tagClickEvent(CATEGORY_HEADLINE, ACTION_TABBAR_NAVIGATION, "");
        }

        public static void tagTabBarTimeLine() {
            tagClickEvent(CATEGORY_TIMELINE, ACTION_TABBAR_NAVIGATION, "");
        }

        public static void tagTabBarMultimedia() {
            tagClickEvent(CATEGORY_MULTIMEDIA, ACTION_TABBAR_NAVIGATION, "");
        }

        public static void tagTabBarMenu() {
            tagClickEvent(CATEGORY_MENU, ACTION_TABBAR_NAVIGATION, "");
        }

        public static void tagTabBarKiosk() {
            tagClickEvent(CATEGORY_KIOSK, ACTION_TABBAR_NAVIGATION, "");
        }

        // Tags for Swipe Navigation
        public static final String ACTION_SWIPE_TO_MENU = "Vers menu";
        /**
         * Swipe towards the menu; same category as Content.tagSwipeToArticle, with the caller's
         * label.
         */
        public static void tagSwipeToMenu(String label) {
            tagClickEvent(CATEGORY_SWIPE, ACTION_SWIPE_TO_MENU, label);
        }
    }

    /**
     * Vue pour l'écran d'authentification.
     */
    public static final String CONNECTION_CATEGORY_KEY = "Connexion App";
    /**
     * Screen name for the connection screen. CONNECTION_CATEGORY_KEY above is the event category
     * used by the tagClickOnConnection helpers below.
     */
    public static final String CONNECTION_VALUE = "/connect";

    public static void tagConnectionScreen() {
        tagScreen(CONNECTION_VALUE);
    }

    /**
     * All connection-button helpers share category and action and differ only in the label naming
     * the screen that offered the connection.
     */
    public static void tagClickOnConnectionInInAppPurchase() {
        tagEvent(EVENT_BUTTON_CLICK, CONNECTION_CATEGORY_KEY, IN_APP_PURCHASE_OPEN_CONNECTION_ACTION, IN_PURCHASE_LABEL);
    }

    public static void tagClickOnConnectionInRestorePurchase() {
        tagEvent(EVENT_BUTTON_CLICK, CONNECTION_CATEGORY_KEY, IN_APP_PURCHASE_OPEN_CONNECTION_ACTION, RESTORATION_PURCHASE_LABEL);
    }

    public static void tagClickOnConnectionInPaywall() {
        tagEvent(EVENT_BUTTON_CLICK, CONNECTION_CATEGORY_KEY, IN_APP_PURCHASE_OPEN_CONNECTION_ACTION, PAYWALL_LABEL);
    }

    public static void tagClickOnConnectionInKiosk() {
        tagEvent(EVENT_BUTTON_CLICK, CONNECTION_CATEGORY_KEY, IN_APP_PURCHASE_OPEN_CONNECTION_ACTION, KIOSK_LABEL);
    }

    public static void tagClickOnConnectionInReadLaterList() {
        tagEvent(EVENT_BUTTON_CLICK, CONNECTION_CATEGORY_KEY, IN_APP_PURCHASE_OPEN_CONNECTION_ACTION, READ_LATER_LABEL);
    }

    public static void tagClickOnConnectionInComments() {
        tagEvent(EVENT_BUTTON_CLICK, CONNECTION_CATEGORY_KEY, IN_APP_PURCHASE_OPEN_CONNECTION_ACTION, COMMENT_LABEL);
    }

    public static void tagClickOnConnectionInMenu() {
        tagEvent(EVENT_BUTTON_CLICK, CONNECTION_CATEGORY_KEY, IN_APP_PURCHASE_OPEN_CONNECTION_ACTION, MENU_LABEL);
    }

    /**
     * Vue pour les écrans liés aux catalogues de journaux affichés sur un kiosque.
     */
    public static final String KIOSK_VALUE = "/kiosk";

    /**
     * Plain screens pass no dimensions; tagScreen then sends only the name plus the user
     * capability and debug entries.
     */
    public static void tagKioskScreen() {
        tagScreen(KIOSK_VALUE);
    }

    public static final String PDF_VALUE = "/pdf";

    /**
     * Nothing is tagged unless both the dated edition and its edition are present.
     */
    public static void tagPdfFormatScreen(final DatedEdition datedEdition) {
        if ((datedEdition != null) && (datedEdition.getEdition() != null)) {
            // The screen name is /pdf, the edition code and the publication date in yyyy/MM/dd,
            // all joined by slashes. For example, code ABC gives "/pdf/ABC/" followed by year,
            // month and day separated by slashes, so the date adds three path segments.
            String label = PDF_VALUE + SEPARATOR_VALUE + datedEdition.getEdition().getCode() + SEPARATOR_VALUE +
                    KIOSK_DATE_FORMAT.format(datedEdition.getPublicationDate());
            // A fresh dimensions map is made for each call, so nothing is written into a caller's
            // map; it carries only the reader page type.
            AnalyticsDimensions analyticsDimensions = new AnalyticsDimensions();
            analyticsDimensions.put(PAGE_TYPE_DIMENSION_KEY, PAGE_TYPE_DIMENSION_READER_VALUE);
            tagScreen(label, analyticsDimensions);
        }
    }

    public static final String EVDARIX_VALUE = "/evdarix";

    /**
     * Same shape as tagPdfFormatScreen with /evdarix as the first segment, so the two reader
     * formats are told apart by that prefix only.
     */
    public static void tagEvdarixFormatScreen(final DatedEdition datedEdition) {
        if ((datedEdition != null) && (datedEdition.getEdition() != null)) {
            String label = EVDARIX_VALUE + SEPARATOR_VALUE + datedEdition.getEdition().getCode() + SEPARATOR_VALUE +
                    KIOSK_DATE_FORMAT.format(datedEdition.getPublicationDate());
            AnalyticsDimensions analyticsDimensions = new AnalyticsDimensions();
            analyticsDimensions.put(PAGE_TYPE_DIMENSION_KEY, PAGE_TYPE_DIMENSION_READER_VALUE);
            tagScreen(label, analyticsDimensions);
        }

    }

    /**
     * Vue pour l'écran bibliothèque.
     */
    public static final String LIBRARY_VALUE = "/library";

    public static void tagLibraryScreen() {
        tagScreen(LIBRARY_VALUE);
    }

    /**
     * Vue pour l'écran profil.
     */
    public static final String PROFILE_VALUE = "/profile";

    public static void tagProfileScreen() {
        tagScreen(PROFILE_VALUE);
    }

    public static final String CUSTOMER_AREA_VALUE = "/espace-client";

    /**
     * The customer area path is distinct from the /profile screen; both are plain screens without
     * dimensions.
     */
    public static void tagCustomerAreaScreen() {
        tagScreen(CUSTOMER_AREA_VALUE);
    }

    /**
     * Vue pour l'écran de liste de villes.
     */
    public static final String CITIES_VALUE = "/citylist";

    public static void tagCitiesScreen() {
        tagScreen(CITIES_VALUE);
    }

    /**
     * Vue pour les écrans liés aux contenus "Mon actu".
     */
    public static final String MYNEWS_VALUE = "/mesactus";

    /**
     * A count of zero leaves the dimensions as given, possibly null. A non-zero count is written
     * as text, for example 5 becomes "5", under MY_NEWS_SIZE_DIMENSION_KEY.
     */
    public static void tagMyNewsScreen(final AnalyticsDimensions dimensions, final int myNewsItemsCount) {
        final AnalyticsDimensions finalDimensions;
        if (myNewsItemsCount != 0) {
            if (dimensions == null) {
                finalDimensions = new AnalyticsDimensions();
            } else {
                // The caller's map is reused, so the size entry stays in it after this call
                // returns.
                finalDimensions = dimensions;
            }
            finalDimensions.put(MY_NEWS_SIZE_DIMENSION_KEY, String.valueOf(myNewsItemsCount));
        } else {
            finalDimensions = dimensions;
        }
        // When finalDimensions is null, tagScreen still posts the bare /mesactus name.
        tagScreen(MYNEWS_VALUE, finalDimensions);
    }

    /**
     * Vue pour les écrans liés aux contenus "A lire plus tard".
     */
    public static final String READ_LATER_VALUE = "/alireplustard";

    /**
     * Same logic as tagMyNewsScreen, but the count, here the size of the read-later list, goes
     * under READ_LATER_SIZE_DIMENSION_KEY. For example, 12 is written as "12", and zero adds
     * nothing.
     */
    public static void tagReadLaterContentListScreen(final AnalyticsDimensions dimensions, final int myNewsItemsCount) {
        final AnalyticsDimensions finalDimensions;
        if (myNewsItemsCount != 0) {
            if (dimensions == null) {
                finalDimensions = new AnalyticsDimensions();
            } else {
                finalDimensions = dimensions;
            }
            finalDimensions.put(READ_LATER_SIZE_DIMENSION_KEY, String.valueOf(myNewsItemsCount));
        } else {
            finalDimensions = dimensions;
        }
        tagScreen(READ_LATER_VALUE, finalDimensions);
    }

    /**
     * Vue pour les écrans associés aux listes ne contenus (à la Une et dérivés comme les catégories du menu).
     */
    public static void tagMainListScreen(final String label, final AnalyticsDimensions analyticsDimensions, final String frontPageName) {
        // An empty or null label sends nothing at all, before any dimension is touched.
        if (!StringUtils.isEmpty(label)) {
            final AnalyticsDimensions finalAnalyticsDimensions;

            // Need to add dimension ?
            if (StringUtils.isEmpty(frontPageName)) {
                // Without a front page name, the dimensions are passed through unchanged,
                // including null.
                finalAnalyticsDimensions = analyticsDimensions;
            } else {
                if (analyticsDimensions == null) {
                    finalAnalyticsDimensions = new AnalyticsDimensions();
                } else {
                    finalAnalyticsDimensions = analyticsDimensions;
                }
                // The front page name goes into the caller's map when one was given, or into a new
                // one. For example, frontPageName "X" stores X under
                // FRONT_PAGE_NAME_DIMENSIONS_KEY, which fillParams later sends under the parameter
                // name "cd35".
                finalAnalyticsDimensions.put(FRONT_PAGE_NAME_DIMENSIONS_KEY, frontPageName);
            }
            tagScreen(label, finalAnalyticsDimensions);
        }
    }

    public static final String MENU_VALUE = "/menu";

    public static void tagMenuScreen() {
        tagScreen(MENU_VALUE);
    }

    public static final String SEARCH_VALUE = "/search";

    public static void tagSearchScreen(final String recipe, final AnalyticsDimensions analyticsDimensions) {
        if (!StringUtils.isEmpty(recipe)) {
            try {
                // An empty recipe sends nothing. The text is URL-encoded as UTF-8 so that spaces
                // and slashes stay inside one path segment: "a b/c" becomes "/search/a+b%2Fc".
                String searchLabel = SEARCH_VALUE + SEPARATOR_VALUE + URLEncoder.encode(recipe, "utf-8");
                tagScreen(searchLabel, analyticsDimensions);
            } catch (final UnsupportedEncodingException exception) {
                // UTF-8 is a charset every Java platform must support, so this branch only logs;
                // no screen is tagged if it ever runs.
                Log.w(exception);
            }
        }
    }

    /**
     * Vue pour les écrans de paramètrage
     */
    public static final String SETTINGS_VALUE = "/settings";

    public static void tagSettingsScreen() {
        tagScreen(SETTINGS_VALUE);
    }

    /**
     * Settings sub-screens extend the /settings path with one segment each and are tagged without
     * dimensions.
     */
    public static final String SETTINGS_SCREEN_LAYOUT_VALUE = "/settings/une";

    public static void tagFrontPageLayoutSettingsScreen() {
        tagScreen(SETTINGS_SCREEN_LAYOUT_VALUE);
    }

    public static final String SETTINGS_NOTIFICATION_VALUE = "/settings/notification";

    public static void tagNotificationSettingsScreen() {
        tagScreen(SETTINGS_NOTIFICATION_VALUE);
    }

    public static final String SETTINGS_HISTORY_VALUE = "/settings/historique";

    public static void tagHistorySettingsScreen() {
        tagScreen(SETTINGS_HISTORY_VALUE);
    }

    public static final String SETTINGS_INAPP_VALUE = "/settings/achatinapp";

    public static void tagInAppSettingsScreen() {
        tagScreen(SETTINGS_INAPP_VALUE);
    }

    public static final String SETTINGS_RGPD_VALUE = "/settings/rgpd";

    public static void tagRgpdSettingsScreen() {
        tagScreen(SETTINGS_RGPD_VALUE);
    }

    /**
     * Vue pour l'écran de choix de l'édition préférée
     */
    public static final String FAVORITE_EDITION_VALUE = "/settings/edition_favorite";

    public static void tagFavoriteEditionSelectionScreen() {
        tagScreen(FAVORITE_EDITION_VALUE);
    }

    /**
     * Vue pour les écran de rating / appréciation de l'application
     */
    public static final String RATE_VALUE = "/rate";

    public static void tagRateScreen() {
        tagScreen(RATE_VALUE);
    }

    /**
     * In App Purchase Screen
     */
    public static final String INAPP_VALUE = "/achatinapp";

    /**
     * The product page type is the only dimension added here; /achatinapp/compte below is tagged
     * without one.
     */
    public static void tagInAppPurchaseScreen() {
        AnalyticsDimensions analyticsDimensions = new AnalyticsDimensions();
        analyticsDimensions.put(PAGE_TYPE_DIMENSION_KEY, PAGE_TYPE_DIMENSION_PRODUCT_VALUE);
        tagScreen(INAPP_VALUE, analyticsDimensions);
    }

    public static final String INAPP_ACCOUNT_VALUE = "/achatinapp/compte";

    public static void tagInAppPurchaseAccountScreen() {
        tagScreen(INAPP_ACCOUNT_VALUE);
    }

    /**
     * Vue pour l'écran de paramétrage des élections.
     */
    public static final String ELECTION_SETTINGS_VALUE = "/settings/elections";

    public static void tagElectionSettingsScreen(String notificationId) {
        // notificationId is appended after a slash, for example id 7 gives
        // "/settings/elections/7".
        tagScreen(ELECTION_SETTINGS_VALUE + SEPARATOR_VALUE + notificationId);
    }

    // Categories
    public static final String CATEGORY_TIMELINE = "Fil Info";
    /**
     * Event categories shared by the click helpers; tagEvent sends them under the "Category"
     * bundle key.
     */
    public static final String CATEGORY_KIOSK = "Journal";
    public static final String CATEGORY_MENU = "Menu";
    public static final String CATEGORY_MULTIMEDIA = "En images";
    public static final String CATEGORY_HEADLINE = "A la Une";
    public static final String CATEGORY_SUGGESTION = "Article suggéré";
    public static final String CATEGORY_SWIPE = "Swipe";
    public static final String CATEGORY_SCROLL = "Scroll";
    public static final String READ_LATER_CATEGORY = "A lire plus tard";

    public static final String KEYWORDS_CATEGORY = "Mots-cles";

    public static final String SUBSCRIPTION_CATEGORY = "Achat In App";

    /**
     * Ends with a space because the election helpers append the group id directly, for example
     * group 2 gives "Elections notifications 2".
     */
    public static final String ELECTION_CATEGORY_KEY = "Elections notifications ";
    public static final String PROFILE_CATEGORY = "Espace client";

    public static final String RATE_CATEGORY = "Noter application";
    public static final String READ_CONTENT_CATEGORY = "Contenus lus";

    public static final String DIGITEKA_CATEGORY_KEY = "Digiteka Player";

    // Value
    public static final String EVENT_CATEGORY_PREFIX = "dev-";
    /**
     * Firebase event name used for every click-style event; the readable category, action and
     * label travel inside its bundle.
     */
    public static final String EVENT_BUTTON_CLICK = "button_click";

    // Actions
    public static final String READ_LATER_ADD_FROM_LIST_ACTION = "Ajouter liste";
    public static final String READ_LATER_DELETE_FROM_LIST_ACTION = "Supprimer liste";
    public static final String READ_LATER_ADD_FROM_DETAIL_ACTION = "Ajouter detail";
    public static final String READ_LATER_DELETE_FROM_DETAIL_ACTION = "Supprimer detail";
    public static final String READ_LATER_ADD_FROM_RELATED_CONTENT_ACTION = "Ajouter a lire aussi";
    public static final String READ_LATER_DELETE_FROM_RELATED_CONTENT_ACTION = "Supprimer a lire aussi";
    public static final String READ_LATER_ADD_FROM_NOTIFICATION_ACTION = "Ajouter notification";
    public static final String GO_TO_READ_LATER_FROM_MENU_ACTION = "Naviguer depuis menu";
    public static final String GO_TO_READ_LATER_FROM_MY_NEWS_ACTION = "Naviguer depuis mes actus";
    public static final String KEYWORD_ACTION = "Mot-cle";
    public static final String UNFOLD_KEYWORD_ACTION = "Deplier";
    public static final String REMIND_ME_LATER_ACTION = "Me Rappeler Plus Tard";
    public static final String RATE_ACTION = "Noter Oui";
    public static final String APP_APPRECIATED_ACTION = "Apprecie Oui";
    public static final String DONT_RATE_ACTION = "Noter Non";
    public static final String APP_NOT_APPRECIATED_ACTION = "Apprecie Non";
    public static final String SEND_DISCONTENTMENT_ACTION = "Transmission formulaire insatisfaction";
    public static final String POP_UP_DISMISS_ACTION = "Popup clic Non";
    public static final String POP_UP_CANCEL_ACTION = "Popup clic en dehors";
    public static final String ADD_TOWN_ACTION = "Ajouter commune";
    public static final String REMOVE_TOWN_ACTION = "Supprimer commune";
    public static final String ELECTION_BANNER_NAVIGATION_ACTION = "Naviguer depuis Banniere Une";
    public static final String ELECTION_POP_UP_NAVIGATION_ACTION = "Naviguer depuis Popup";
    public static final String ELECTION_LINK_NAVIGATION_ACTION = "Naviguer depuis Detail";
    public static final String ELECTION_SETTINGS_MENU_NAVIGATION_ACTION = "Naviguer depuis Settings";
    public static final String SHORT_DURATION = "Choix 1 jour";
    public static final String LONG_DURATION = "Choix 7 jours";
    public static final String HISTORY_DEACTIVATED = "Desactiver";
    public static final String HISTORY_ACTIVATED = "Activer";
    /**
     * Holds the same text as GO_TO_READ_LATER_FROM_MENU_ACTION; only the category keeps the two
     * apart in reports.
     */
    public static final String PROFILE_MENU_NAVIGATION_ACTION = "Naviguer depuis menu";
    /**
     * The trailing space is part of the action text that gets sent.
     */
    public static final String PROFILE_HEADER_NAVIGATION_ACTION = "Naviguer depuis en-tete ";
    public static final String DIGITEKA_HOMEPAGE_ACTION = "Smart Player Homepage Play";
    public static final String DIGITEKA_DETAIL_CONTENT_ACTION = "Default Player Article Play";
    /**
     * The labels below name the screen or step where an event happened. Several are reused across
     * categories, for example PAYWALL_LABEL for both connection and subscription events.
     */
    public static final String IN_PURCHASE_LABEL = "Presentation in-app";
    public static final String PAYWALL_LABEL = "Paywall";
    public static final String KIOSK_LABEL = "Kiosque";
    public static final String KIOSK_EDITION_LABEL = "Kiosque edition";
    public static final String KIOSK_INFORMATION_LABEL = "Kiosque informations";
    public static final String PAYWALL_INFORMATION_LABEL = "Paywall informations";
    public static final String READ_LATER_LABEL = "A lire plus tard";
    public static final String RESTORATION_PURCHASE_LABEL = "Restauration in-app";
    public static final String COMMENT_LABEL = "Commentaires";
    public static final String TOOLBAR_LABEL = "Tool bar";
    public static final String MENU_LABEL = "Menu";
    public static final String HEADLINE_LABEL = "Une";
    public static final String IN_APP_PURCHASE_PRESENTATION_LABEL = "Presentation";
    public static final String IN_APP_PURCHASE_ACCOUNT_CREATION_LABEL = "Creation";
    public static final String IN_APP_PURCHASE_ACCOUNT_IGNORE_LABEL ="Passer";
    public static final String IN_APP_PURCHASE_ACCOUNT_ACTION = "Inciter compte";
    public static final String IN_APP_PURCHASE_ACCOUNT_CONNECTION_SUCCESS = "Connexion reussie";
    public static final String IN_APP_PURCHASE_ACCOUNT_CREATION_SUCCESS = "Creation reussie";

    // Key
    public static final String ADVERTISING_ID_KEY = "adId";
    /**
     * User property names written by setUserTracking, and the keyword parameter names added by
     * tagScreen.
     */
    public static final String WEBORAMA_AUTHORISATION_KEY = "weboAuthorisation";
    public static final String KEYWORDS_1_WEBORAMA_KEY = "weboMC1";
    public static final String KEYWORDS_2_WEBORAMA_KEY = "weboMC2";
    public static final String KEYWORDS_3_WEBORAMA_KEY = "weboMC3";
    public static final String KEYWORDS_4_WEBORAMA_KEY = "weboMC4";
    /**
     * Placeholder sent, wrapped in double quotes, when a keyword dimension is missing or empty.
     */
    public static final String UNDEFINED_KEY = "undefined";
    public static final String ANONYMIZE_IP_KEY = "anonymizeIp";
    public static final String AD_ID_FEATURES_KEY = "allowAdIDFeatures";

    // Labels
    public static final String EVENT_CATEGORY = "Category";
    public static final String EVENT_ACTION = "Action";
    public static final String EVENT_LABEL = "Label";
    /**
     * Prepended by fillParams and setUserEdition to every numbered dimension key, so "35" is sent
     * as "cd35".
     */
    public static final String DIMENSION_PREFIX_KEY = "cd";

    // Weborama
    public static final String WEBORAMA_UNAUTHORISED = "non";
    /**
     * Numbered dimension keys; they become parameter names only after fillParams adds the cd
     * prefix.
     */
    public static final String DEBUG_DIMENSIONS_KEY = "34";
    public static final String PAGE_TYPE_DIMENSION_KEY = "24";
    public static final String PAGE_TYPE_DIMENSION_PRODUCT_VALUE = "product";
    public static final String PAGE_TYPE_DIMENSION_READER_VALUE = "liseuse";
    public static final String PAGE_TYPE_DIMENSION_PURCHASE_VALUE = "purchase";
    public static final String PAGE_TYPE_DIMENSION_CHECKOUT_VALUE = "checkout";
    public static final String FRONT_PAGE_NAME_DIMENSIONS_KEY = "35";
    public static final String MY_NEWS_SIZE_DIMENSION_KEY = "36";
    public static final String READ_LATER_SIZE_DIMENSION_KEY = "41";
    public static final String PROFILE_EDITION_DIMENSION_KEY = "44";
    public static final String KEYWORDS_1_DIMENSION_PARAMETER_KEY = "17";
    public static final String KEYWORDS_2_DIMENSION_PARAMETER_KEY = "18";
    public static final String KEYWORDS_3_DIMENSION_PARAMETER_KEY = "19";
    public static final String KEYWORDS_4_DIMENSION_PARAMETER_KEY = "20";
    /**
     * Also used by setUserTracking as the authorised value of its authorisation user property,
     * against WEBORAMA_UNAUTHORISED.
     */
    public static final String DEBUG_IS_ACTIVATED = "oui";

    // Others
    public static final int MIN_SCROLL_LEVEL = 3;
    /**
     * Single shared Firebase instance, set by setUserConsent. The posting methods test it for null
     * together with wasInitialized before using it.
     */
    @SuppressWarnings({"SpellCheckingInspection", "CanBeFinal", "PublicField", "NonConstantFieldWithUpperCaseName"})
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Joins path segments in every built screen name and is also the fixed label of the home page
     * player event.
     */
    public static final String SEPARATOR_VALUE = "/";
    public  static final String BEGIN_CHECKOUT_URL = "/achat-inapp/checkout";
    public static final String IN_APP_PURCHASE_OPEN_PRESENTATION_ACTION = "Ouvrir presentation";
    public static final String IN_APP_PURCHASE_OPEN_TUNNEL_ACTION = "Ouvrir tunnel";
    public static final String IN_APP_PURCHASE_OPEN_CONNECTION_ACTION = "Ouvrir connexion";
    public static final String IN_APP_PURCHASE_OPEN_ESSENTIAL_HELP_ACTION = "Ouvrir aide essentiel";
    public static final String IN_APP_PURCHASE_ORIGIN_DIMENSION_PARAMETER_KEY = "49";
    public  static final String PURCHASE_URL = "/achat-inapp/purchase";
    public static final String PROFILE_EDITION_DEFAULT_VALUE = "Edition nationale";
    /**
     * yyyy/MM/dd puts slashes in the date, so in reader screen names the date adds three path
     * segments. Both formats use the application locale.
     */
    public static final DateFormat KIOSK_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", EIApplication.getLocale());
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", EIApplication.getLocale());
    /**
     * Set to true only after FirebaseAnalytics.getInstance succeeds. The catch in setUserConsent
     * only runs while it is still false, so once true it stays true and the instance is fetched at
     * most once.
     */
    public static boolean wasInitialized = false;
    /**
     * Mirrors the last value given to setUserConsent. Withdrawing consent stops posting but keeps
     * the Firebase instance.
     */
    public static boolean hasConsent = false;

    /**
     * Clic sur l'action "Noter".
     */
    public static void tagClickOnRateAppButton() {
        // The rating prompt buttons all use RATE_CATEGORY with an empty label; only the action
        // differs.
        tagEvent(EVENT_BUTTON_CLICK, RATE_CATEGORY, RATE_ACTION, "");
    }

    /**
     * Clic sur l'action "Ne pas noter".
     */
    public static void tagClickOnDontRateAppButton() {
        tagEvent(EVENT_BUTTON_CLICK, RATE_CATEGORY, DONT_RATE_ACTION, "");
    }

    /**
     * Clic sur l'action "aimer".
     */
    public static void tagClickOnLikeAppButton() {
        tagEvent(EVENT_BUTTON_CLICK, RATE_CATEGORY, APP_APPRECIATED_ACTION, "");
    }

    /**
     * Clic sur l'action "Ne pas aimer".
     */
    public static void tagClickOnDontReallyLikeAppButton() {
        tagEvent(EVENT_BUTTON_CLICK, RATE_CATEGORY, APP_NOT_APPRECIATED_ACTION, "");
    }

    /**
     * Clic sur l'action "Me rappeler plus tard".
     */
    public static void tagClickOnRemindMeLater() {
        tagEvent(EVENT_BUTTON_CLICK, RATE_CATEGORY, REMIND_ME_LATER_ACTION, "");
    }

    public static void tagClickOnSendDiscontentmentInformation(String feedback) {
        // Empty or null feedback sends nothing; otherwise the user's free text becomes the event
        // label.
        if (!StringUtils.isEmpty(feedback)){
            tagEvent(EVENT_BUTTON_CLICK, RATE_CATEGORY, SEND_DISCONTENTMENT_ACTION, feedback);
        }
    }

    public static void tagClickOnGoToReadLaterContentList(boolean fromMenu) {
        // The boolean picks the action naming where the list was opened from: true for the menu,
        // false for Mes Actus.
        tagEvent(EVENT_BUTTON_CLICK, READ_LATER_CATEGORY, fromMenu ? GO_TO_READ_LATER_FROM_MENU_ACTION : GO_TO_READ_LATER_FROM_MY_NEWS_ACTION, "");
    }

    /**
     * The flag is the content's state after the click: true when it has just been added.
     */
    public static void tagClickOnReadLaterInContentDetail(boolean isInReadLaterList, String articleUrl) {
        // articleUrl is sent unchanged as the label.
        tagEvent(EVENT_BUTTON_CLICK, READ_LATER_CATEGORY, isInReadLaterList ? READ_LATER_ADD_FROM_DETAIL_ACTION : READ_LATER_DELETE_FROM_DETAIL_ACTION, articleUrl);
    }

    public static void tagClickOnReadLaterInContentList(boolean isInReadLaterList, String originScreenName) {
        // Same add or remove choice as in the detail view, with the origin screen name as label.
        tagEvent(EVENT_BUTTON_CLICK, READ_LATER_CATEGORY, isInReadLaterList ? READ_LATER_ADD_FROM_LIST_ACTION : READ_LATER_DELETE_FROM_LIST_ACTION, originScreenName);
    }

    public static void tagClickOnReadLaterInNotification() {
        // From a notification only adding is tracked, so this helper takes no flag and sends an
        // empty label.
        tagEvent(EVENT_BUTTON_CLICK, READ_LATER_CATEGORY, READ_LATER_ADD_FROM_NOTIFICATION_ACTION, "");
    }

    public static void tagClickOnReadLaterInRelatedContent(boolean isInReadLaterList, String originScreenName) {
        // Related-content variant of the same add or remove choice, again labelled with the origin
        // screen.
        tagEvent(EVENT_BUTTON_CLICK, READ_LATER_CATEGORY, isInReadLaterList ? READ_LATER_ADD_FROM_RELATED_CONTENT_ACTION : READ_LATER_DELETE_FROM_RELATED_CONTENT_ACTION, originScreenName);
    }

    /**
     * Vue pour les écrans de liste de contenus, nommés par leur liste.
     */
    public static void tagContentListScreen(String listName, AnalyticsDimensions dimensions) {
        // listName is the screen name as is; an empty one is dropped by tagScreen.
        tagScreen(listName, dimensions);
    }

    /**
     * Action liée au choix du nombre de jours d'historique à conserver.
     * @param historyDuration le nombre de jours.
     */
    public static void tagHistoryDuration(HistorySettings.Duration historyDuration) {
        final String fineLabel;
        // LONG and any other value fall through to LONG_DURATION. A null duration throws
        // NullPointerException at the switch.
        switch (historyDuration) {
            case SHORT:
                fineLabel = SHORT_DURATION;
                break;
            case LONG:
            default:
                fineLabel = LONG_DURATION;
                break;
        }
        // The chosen duration is sent as the action with an empty label, under the read contents
        // category.
        tagEvent(EVENT_BUTTON_CLICK, READ_CONTENT_CATEGORY, fineLabel, "");
    }

    /**
     * Action liée l'enregistrement ou non des contenus lus dans l'historique.
     * @param historyIsRegistered Si <code>true</code> alors les contenus lus seront enregistré dans l'historique (la période de conservation aura été précédemment sélectionnée par l'utilisateur),
     *                            si <code>false</code> alors les contenus lus ne seront pas enregistrés.
     */
    public static void tagHistoryActivationStatus(boolean historyIsRegistered) {
        // Activation and deactivation share the read contents category with the duration choice,
        // each with an empty label.
        tagEvent(EVENT_BUTTON_CLICK, READ_CONTENT_CATEGORY, historyIsRegistered ? HISTORY_ACTIVATED : HISTORY_DEACTIVATED, "");
    }

    public static void tagClickOnKeyword(Keyword keyword) {
        // The keyword's relative URL is the label, so keyword must be non-null.
        tagEvent(EVENT_BUTTON_CLICK, KEYWORDS_CATEGORY, KEYWORD_ACTION, keyword.getRelativeUrl());
    }

    public static void tagClickOnUnfoldKeyword() {
        tagEvent(EVENT_BUTTON_CLICK, KEYWORDS_CATEGORY, UNFOLD_KEYWORD_ACTION, "");
    }

    public static void tagClickOnProfile(boolean fromMenu) {
        // fromMenu true picks the menu action, false the header action; the label is empty.
        tagEvent(EVENT_BUTTON_CLICK, PROFILE_CATEGORY, fromMenu ? PROFILE_MENU_NAVIGATION_ACTION : PROFILE_HEADER_NAVIGATION_ACTION, "");
    }

    /**
     * Log a click event on "Go to Election Settings" button on front page or on entry in settings.
     */
    public static void tagClickOnElectionSettings(final ElectionOrigin electionOrigin, final String townName, final String electionGroupId) {
        final String actionLabel;

        // SETTINGS_MENU and any other origin both map to the settings action. A null origin throws
        // NullPointerException at the switch.
        switch (electionOrigin) {
            case BANNER:
                actionLabel = ELECTION_BANNER_NAVIGATION_ACTION;
                break;
            case POP_UP:
                actionLabel = ELECTION_POP_UP_NAVIGATION_ACTION;
                break;
            case CONTENT_LINK:
                actionLabel = ELECTION_LINK_NAVIGATION_ACTION;
                break;
            case SETTINGS_MENU:
            default:
                actionLabel = ELECTION_SETTINGS_MENU_NAVIGATION_ACTION;
                break;
        }
        // The group id is appended to the category only when one is given, for example "Elections
        // notifications " plus "3". An empty or null town name becomes an empty label.
        tagEvent(EVENT_BUTTON_CLICK,
                (StringUtils.isEmpty(electionGroupId) ?
                        ELECTION_CATEGORY_KEY :
                        ELECTION_CATEGORY_KEY + electionGroupId),
                actionLabel,
                StringUtils.isEmpty(townName) ? "" : townName);
    }

    public static void tagClickOnClosePopUp(final String electionGroupId, final String townName) {
        // Dismissing the popup here and tapping outside it in tagCancelPopUp share category and
        // town label and differ only in the action.
        tagEvent(EVENT_BUTTON_CLICK, ELECTION_CATEGORY_KEY + electionGroupId, POP_UP_DISMISS_ACTION, StringUtils.isEmpty(townName) ? "" : townName);
    }

    public static void tagCancelPopUp(final String electionGroupId, final String townName) {
        tagEvent(EVENT_BUTTON_CLICK, ELECTION_CATEGORY_KEY + electionGroupId, POP_UP_CANCEL_ACTION, StringUtils.isEmpty(townName) ? "" : townName);
    }


    /**
     * Adding and removing a town share the category built from the group id, with the town name as
     * the label.
     */
    public static void tagClickOnAddTown(final String townName, final String electionGroupId) {
        tagEvent(EVENT_BUTTON_CLICK, ELECTION_CATEGORY_KEY + electionGroupId, ADD_TOWN_ACTION, townName);
    }

    public static void tagClickOnRemoveTown(final String townName, final String electionGroupId) {
        tagEvent(EVENT_BUTTON_CLICK, ELECTION_CATEGORY_KEY + electionGroupId, REMOVE_TOWN_ACTION, townName);
    }

    public static void tagContentDetailScreen(final ContentBase contentBase) {
        // A null content sends nothing. Otherwise the relative URL is the screen name, and the
        // content's own dimensions are posted with it.
        if (contentBase != null) {
            // Screen Name
            String screenName = contentBase.getRelativeUrl();

            // Post Screen View
            tagScreen(screenName, contentBase.getDimensions());
        }
    }


    /**
     * MenuParserUtils maps the filter to a path segment. When that segment is empty, nothing is
     * tagged, even if a filter argument is given.
     */
    public static void tagLastContentListScreen(final MenuLastContent.ContentTypeFilter contentTypeFilter, final String filterArgument, final AnalyticsDimensions analyticsDimensions) {

        // Get filter string
        String urlPart = MenuParserUtils.getStringForContentTypeFilter(contentTypeFilter);

        // Go on
        if (!StringUtils.isEmpty(urlPart)) {

            // Build path
            String screenName = SEPARATOR_VALUE + urlPart;

            // Add relation identifier
            if (!StringUtils.isEmpty(filterArgument)) {
                // For example, segment "x" with argument "/12" gives "/x/12".
                screenName += filterArgument; // It starts by separator !
            }

            // Post Screen View
            tagScreen(screenName, analyticsDimensions);
        }
    }

    /**
     * Enregistre une vue sur un écran donné.
     * @param screenName l'écran à enregistrer.
     */
    public static void tagScreen(final String screenName) {
        // Delegates with null dimensions, which tagScreen treats like an empty map.
        tagScreen(screenName, null);
    }

    /**
     * Enregistre une vue sur un écran donné.
     *  @param screenName l'écran à enregistrer.
     * @param analyticsDimensions les dimensions de l'écran à enregistrer.
     */
    public static void tagScreen(final String screenName, final AnalyticsDimensions analyticsDimensions) {
        // All four guards must hold: consent, an instance, a finished initialization and a
        // non-empty name. Otherwise the call returns without posting or logging.
        if (hasConsent && (mFirebaseAnalytics != null) && wasInitialized && !StringUtils.isEmpty(screenName)) {
            // Every step below runs inside this try, so a failure while building or posting is
            // logged and never reaches the caller.
            try {
                // Prepare parameters bundle
                Bundle screenParams = new Bundle();

                // Add name
                screenParams.putString("item_name", screenName);

                // Manage custom dimensions
                if ((analyticsDimensions != null) && (analyticsDimensions.size() > 0)) {

                    // Set screen dimensions
                    for (String index : analyticsDimensions.keySet()) {
                        // Each dimension key gets the cd prefix. A key written again later in this
                        // method overwrites the earlier value in the bundle.
                        fillParams(screenParams, index, analyticsDimensions.get(index));
                    }

                    // Manage weborama
                    if ((SessionData.getUserAuthorisation() != null) && SessionData.getUserAuthorisation().isWeboramaAuthorised()) {

                        // Set weborama keywords
                        screenParams.putString(KEYWORDS_1_WEBORAMA_KEY, getKeywordsForWeborama(KEYWORDS_1_DIMENSION_PARAMETER_KEY, analyticsDimensions));
                        // The four keyword parameters are added only when the map is non-empty and
                        // the session's user authorisation allows it. Each value comes from
                        // getKeywordsForWeborama for dimensions 17 to 20.
                        screenParams.putString(KEYWORDS_2_WEBORAMA_KEY, getKeywordsForWeborama(KEYWORDS_2_DIMENSION_PARAMETER_KEY, analyticsDimensions));
                        screenParams.putString(KEYWORDS_3_WEBORAMA_KEY, getKeywordsForWeborama(KEYWORDS_3_DIMENSION_PARAMETER_KEY, analyticsDimensions));
                        screenParams.putString(KEYWORDS_4_WEBORAMA_KEY, getKeywordsForWeborama(KEYWORDS_4_DIMENSION_PARAMETER_KEY, analyticsDimensions));
                    }
                }

                // Set user capabilities dimension
                final HashMap<String, String> dimensions = BaseApplication.getApplication().getUserCapabilitiesHelper().getDimensions();
                // User capability dimensions from the application are added after the screen's
                // own, so they win on a shared key. After them DEBUG_DIMENSIONS_KEY is set last to
                // an empty string, overriding any value for that key, and the bundle is posted as
                // view_item.
                if (!dimensions.isEmpty()) {
                    // Set screen group
                    for (final String index : dimensions.keySet()) {
                        fillParams(screenParams, index, dimensions.get(index));
                    }

                }

                // Debug tracking
                fillParams(screenParams, DEBUG_DIMENSIONS_KEY, "");

                // Post screen
                mFirebaseAnalytics.logEvent("view_item", screenParams);

            } catch (final Exception exception) {
                // The error is logged and this view is lost; nothing retries it.
                Log.e(exception);
            }
        }
    }

    /**
     * Expects a non-null map; tagScreen only calls it after its own null check. Semicolons become
     * commas inside brackets, so "a;b" gives "[a,b]". A missing or empty entry gives
     * "\"undefined\"", including its quotes.
     */
    public static String getKeywordsForWeborama(String dimensionKey, AnalyticsDimensions analyticsDimensions) {
        final String res;
        if (!StringUtils.isEmpty(analyticsDimensions.get(dimensionKey))) {
            res = "[" + analyticsDimensions.get(dimensionKey).replace(";", ",") + "]";
        } else {
            res = "\"" + UNDEFINED_KEY + "\"";
        }
        return res;
    }

    /**
     * Enregistre un évènement.
     *
     * @param eventType    le type d'évènement
     * @param eventCategory le nom de catégorie d'évènement.
     * @param eventAction   le nom d'action d'évènement.
     * @param eventLabel    le label associé à l'évènement.
     */
    public static void tagEvent(final String eventType, final String eventCategory, final String eventAction, final String eventLabel) {
        // Same consent and initialization guard as tagScreen, but with no try block and no check
        // on the strings. A null category, action or label is put into the bundle as null.
        if (hasConsent && wasInitialized && (mFirebaseAnalytics != null)) {
            // Prepare parameters bundle
            Bundle eventParams = new Bundle();

            // Fill it
            eventParams.putString(EVENT_CATEGORY, eventCategory);
            eventParams.putString(EVENT_ACTION, eventAction);
            eventParams.putString(EVENT_LABEL, eventLabel);

            // Post it
            mFirebaseAnalytics.logEvent(eventType, eventParams);
        }
    }

    /**
     * Enregistre un évènement sur clic.
     * @param eventCategory la catégorie de l'évènement
     * @param eventAction l'action associée à l'évènement
     * @param eventLabel le label associé à l'évènement
     */
    public static void tagClickEvent(final String eventCategory, final String eventAction, final String eventLabel) {
        // Shorthand that fixes the Firebase event name to button_click.
        tagEvent(EVENT_BUTTON_CLICK, eventCategory, eventAction, eventLabel);
    }

    @SuppressWarnings("SameParameterValue")
    public static void fillParams(final Bundle params, final String key, final String value) {
        // A null bundle is ignored; otherwise key "24" is stored as "cd24" with the given value.
        if (params != null) {
            params.putString(DIMENSION_PREFIX_KEY + key, value);
        }
    }

    /**
     * Consent is stored first, so a refusal blocks tagging at once even if Firebase was already
     * set up. The instance is fetched only on the first call that grants consent with a non-null
     * context. setUserTracking then runs on every call, with the consent flag as the ad id
     * authorisation.
     */
    public static void setUserConsent(final Context context, final boolean hasUserConsent, final boolean isWeboramaAuthorised) {
        // Set status
        hasConsent = hasUserConsent;

        // First activation
        if (hasUserConsent && !wasInitialized && (context != null)) {
            try {
                // Get instance
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                // The flag is raised only after getInstance returns, so a failure leaves tagging
                // off and a later consenting call tries again.
                wasInitialized = true;
            } catch (final Exception exception) {
                Log.e(exception);
                wasInitialized = false;
            }
        }

        // Set tracking status
        setUserTracking(hasUserConsent, isWeboramaAuthorised);
    }

    public static void setUserEdition(final String editionName) {
        // Needs consent and initialization. An empty name falls back to
        // PROFILE_EDITION_DEFAULT_VALUE, stored as the "cd44" user property.
        if (hasConsent && wasInitialized) {

            // Manage Edition
            mFirebaseAnalytics.setUserProperty(DIMENSION_PREFIX_KEY + PROFILE_EDITION_DIMENSION_KEY, StringUtils.isEmpty(editionName) ? PROFILE_EDITION_DEFAULT_VALUE : editionName);

        }
    }

    /**
     * Set the advertising Id.
     *
     * @param advertisingId the prior advertisingId
     */
    public static void setUserAdId(final String advertisingId) {
        // An empty id is sent as null rather than an empty string, which for a Firebase user
        // property removes the value.
        if (hasConsent && wasInitialized) {

            // Manage advertising identifier
            mFirebaseAnalytics.setUserProperty(ADVERTISING_ID_KEY, StringUtils.isEmpty(advertisingId) ? null : advertisingId);
        }
    }

    public static void setUserTracking(final boolean isAdIDAuthorised, final boolean isWeboramaAuthorised) {
        // Checks only initialization, not consent. When setUserConsent withdraws consent, these
        // properties are still written with the refused values: "false", "1" and the unauthorised
        // marker.
        if (wasInitialized && (mFirebaseAnalytics != null)) {

            // Do not track if unauthorised
            mFirebaseAnalytics.setUserProperty(AD_ID_FEATURES_KEY, isAdIDAuthorised ? "true" : "false");

            // Anonymize IP if unauthorised
            mFirebaseAnalytics.setUserProperty(ANONYMIZE_IP_KEY, isAdIDAuthorised ? "0" : "1");

            // Set weborama status
            mFirebaseAnalytics.setUserProperty(WEBORAMA_AUTHORISATION_KEY, isWeboramaAuthorised ? DEBUG_IS_ACTIVATED : WEBORAMA_UNAUTHORISED);
        }
    }

    public static void tagUserHasLaunchedDigitekaPlayerOnHomePage(){
        // A video started on the home page uses the separator "/" as a fixed label; the detail
        // variant below sends the caller's label instead.
        tagEvent(EVENT_BUTTON_CLICK, DIGITEKA_CATEGORY_KEY, DIGITEKA_HOMEPAGE_ACTION, SEPARATOR_VALUE);
    }

    public static void tagUserHasLaunchedDigitekaPlayerInDetailContent(String label){
        tagEvent(EVENT_BUTTON_CLICK, DIGITEKA_CATEGORY_KEY,DIGITEKA_DETAIL_CONTENT_ACTION,label);
    }

    /**
     * On subscribe offer
     */
    public static void tagClickOnSubscribeInOfferPresentation() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_TUNNEL_ACTION, IN_APP_PURCHASE_PRESENTATION_LABEL);
    }

    /**
     * The subscription helpers below share SUBSCRIPTION_CATEGORY. The action tells presentation,
     * tunnel and help apart, and the label names the screen.
     */
    public static void tagClickOnMoreInfoInKiosk() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_PRESENTATION_ACTION, KIOSK_LABEL);
    }

    public static void tagClickOnMoreInfoForEssentialInKiosk() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_ESSENTIAL_HELP_ACTION, KIOSK_INFORMATION_LABEL);
    }

    public static void tagClickOnEditionWithoutSubscription(){
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_PRESENTATION_ACTION, KIOSK_EDITION_LABEL);
    }

    public static void tagClickOnEditionWithEssentialSubscription() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_ESSENTIAL_HELP_ACTION, KIOSK_EDITION_LABEL);
    }

    public static void tagClickOnMoreInfoInPaywall() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_PRESENTATION_ACTION, PAYWALL_LABEL);
    }

    public static void tagClickOnChangeOfferInPaywall() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_ESSENTIAL_HELP_ACTION, PAYWALL_LABEL);
    }

    public static void tagClickOnMoreInfoForEssentialInPaywall() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_ESSENTIAL_HELP_ACTION, PAYWALL_INFORMATION_LABEL);
    }

    public static void tagClickOnSubscribeInPaywall() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_TUNNEL_ACTION, PAYWALL_LABEL);
    }

    public static void tagClickOnChangeOfferInKiosk() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_ESSENTIAL_HELP_ACTION, KIOSK_LABEL);
    }

    public static void tagClickOnSubscribeInKiosk() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_TUNNEL_ACTION, KIOSK_LABEL);
    }

    public static void tagClickOnSubscriptionInHeadline() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_PRESENTATION_ACTION, HEADLINE_LABEL);
    }

    public static void tagClickOnSubscriptionInBottomBar(final String tabTitle) {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_OPEN_PRESENTATION_ACTION, TOOLBAR_LABEL);
    }

    /**
     * The account prompt outcomes share IN_APP_PURCHASE_ACCOUNT_ACTION; the label tells whether
     * the user skipped, chose creation, or finished connecting or creating.
     */
    public static void tagClickOnIgnoreButtonInInAppScreen() {
        // Tag Event
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_ACCOUNT_ACTION, IN_APP_PURCHASE_ACCOUNT_IGNORE_LABEL);
    }

    public static void userHasSuccessfullyAuthenticated(){
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_ACCOUNT_ACTION, IN_APP_PURCHASE_ACCOUNT_CONNECTION_SUCCESS);
    }

    public static void tagClickOncreateAccountButtonInInAppScreen(){
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_ACCOUNT_ACTION, IN_APP_PURCHASE_ACCOUNT_CREATION_LABEL);
    }

    public static void userHasSuccessfullyCreatedAnAccount(){
        tagEvent(EVENT_BUTTON_CLICK, SUBSCRIPTION_CATEGORY, IN_APP_PURCHASE_ACCOUNT_ACTION, IN_APP_PURCHASE_ACCOUNT_CREATION_SUCCESS);
    }

    /**
     * Same guard as tagEvent. The given item bundle becomes the only entry of the items list. The
     * checkout screen name, the source under "cd49", an empty debug entry and the checkout page
     * type complete the begin_checkout event.
     */
    public static void tagUserHasBeginCheckout(final Bundle item, final String source) {
        // Verify Authorisation and first Initialization
        if (hasConsent && wasInitialized && (mFirebaseAnalytics != null)) {

            // Prepare items list
            ArrayList<Parcelable> items = new ArrayList<>();

            // Add article
            items.add(item);

            // Prepare purchase parameters
            Bundle purchase = new Bundle();

            // Fill it
            purchase.putParcelableArrayList("items", items);

            // Add Item url
            purchase.putString("item_name", BEGIN_CHECKOUT_URL);

            // Add custom dimensions
            fillParams(purchase, IN_APP_PURCHASE_ORIGIN_DIMENSION_PARAMETER_KEY, source);

            //Remove weborama
            fillParams(purchase, DEBUG_DIMENSIONS_KEY, "");

            //Specify Screen type
            fillParams(purchase, PAGE_TYPE_DIMENSION_KEY, PAGE_TYPE_DIMENSION_CHECKOUT_VALUE);

            // Post Event
            mFirebaseAnalytics.logEvent("begin_checkout", purchase);
        }
    }

    /**
     * Like tagUserHasBeginCheckout, but it posts ecommerce_purchase with the purchase page type.
     * It also adds the price value and currency read from SessionData at call time, plus the given
     * transaction id.
     */
    public static void tagUserHasPurchaseProduct(final Bundle item, final String source, final String transactionId) {
        // Verify Authorisation and first Initialization
        if (hasConsent && wasInitialized && (mFirebaseAnalytics != null)){

            // Prepare items list
            ArrayList<Parcelable> items = new ArrayList<>();

            // Add article
            items.add(item);

            // Prepare purchase parameters
            Bundle purchase = new Bundle();

            // Fill it
            purchase.putParcelableArrayList("items", items);

            // Add Item url
            purchase.putString("item_name", PURCHASE_URL);

            // Add value
            purchase.putDouble("value", SessionData.getInAppPurchasePriceValue());

            //Add currency
            purchase.putString("currency", SessionData.getInAppPurchaseCurrency());

            // Add transaction identifier
            purchase.putString("transaction_id", transactionId);

            // Add custom dimensions
            fillParams(purchase, IN_APP_PURCHASE_ORIGIN_DIMENSION_PARAMETER_KEY, source);

            //Remove weborama
            fillParams(purchase, DEBUG_DIMENSIONS_KEY, "");

            //Specify Screen type
            fillParams(purchase, PAGE_TYPE_DIMENSION_KEY, PAGE_TYPE_DIMENSION_PURCHASE_VALUE);

            // Post Event
            mFirebaseAnalytics.logEvent("ecommerce_purchase", purchase);
        }
    }
}
