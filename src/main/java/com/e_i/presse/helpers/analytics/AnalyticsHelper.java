/*
 * Static facade that turns app events into calls on three tracking back ends:
 * GoogleAnalyticsHelper, XitiAnalyticsHelper and ChartbeatHelper. Each method passes its arguments
 * straight to the back ends that handle that event, so callers never call a back end directly.
 * Screen-view methods often fan out to several back ends, always in the order Google, then Xiti,
 * then Chartbeat. Many screens call ChartbeatHelper.doNotTrackScreen instead of a Chartbeat
 * tracking call. A few methods drop the whole event on a null object or an empty name. The nested
 * classes group per-area events that reach Google Analytics alone.
 */
package com.e_i.presse.helpers.analytics;

import android.content.Context;
import android.os.Bundle;

import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.suggestion.UserPath;

import java.util.Date;

/**
 * Holds no fields and no state of its own; every member is static and only delegates to the
 * back-end helpers.
 */
public class AnalyticsHelper
{

/**
       Fonctions globales
    */

    public static void initializeXiti(Context context)
    {
        // Xiti is the only back end given an explicit initialize call in this class.
        XitiAnalyticsHelper.initialize(context);
    }

    public static void setUserAdId(String id)
    {
        // The advertising id goes to Google Analytics alone.
        GoogleAnalyticsHelper.setUserAdId(id);
    }

    public static void setUserConnected()
    {
        // Connection, disconnection and subscription changes are reported to Chartbeat alone.
        ChartbeatHelper.trackUserConnected();
    }

    public static void setUserConsent(Context context, boolean AnalyticsConsent, boolean xitiConsent, boolean chartBeatConsent, boolean advertisingConsent, Boolean forcedXitiMode)
    {
        // Each back end gets its own consent flag, and the flags are independent. For example, the
        // arguments (true, false, true, false, null) pass analytics true and advertising false to
        // Google, consent false and a null forced mode to Xiti, and true to Chartbeat.
        GoogleAnalyticsHelper.setUserConsent(context, AnalyticsConsent, advertisingConsent);
        // forcedXitiMode is a boxed Boolean that may be null, and it is forwarded without a check.
        AnalyticsHelper.setXitiMode(forcedXitiMode, xitiConsent);
        ChartbeatHelper.setUserConsent(context, chartBeatConsent);
    }

    public static void setUserDisconnected()
    {
        ChartbeatHelper.trackUserDisconnected();
    }

    public static void setUserEdition(String label)
    {
        GoogleAnalyticsHelper.setUserEdition(label);
        // The same edition label is sent to both Google and Xiti.
        XitiAnalyticsHelper.setUserEdition(label);
    }

    public static void setUserSubscribed()
    {
        ChartbeatHelper.trackUserSubscribed();
    }

    public static void setXitiMode(Boolean forcedXitiMode, boolean xitiConsent)
    {
        // The argument order flips here. This method takes (forcedXitiMode, xitiConsent), but
        // XitiAnalyticsHelper.setXitiMode takes consent first, so keep the two positions matched
        // when editing either signature.
        XitiAnalyticsHelper.setXitiMode(xitiConsent, forcedXitiMode);
    }

    public static void tagCancelPopUp(String popUpTitle, String label)
    {
        GoogleAnalyticsHelper.tagCancelPopUp(popUpTitle, label);
    }

    public static void tagCitiesScreen()
    {
        GoogleAnalyticsHelper.tagCitiesScreen();
        // Chartbeat gets doNotTrackScreen instead of a tracking call for this screen. The same
        // Google-plus-doNotTrackScreen pairing repeats for the connection, settings, profile and
        // purchase screens below.
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagClickOnAddTown(String label, String origin)
    {
        GoogleAnalyticsHelper.tagClickOnAddTown(label, origin);
    }

    public static void tagClickOnChangeOfferInKiosk()
    {
        GoogleAnalyticsHelper.tagClickOnChangeOfferInKiosk();
    }

    public static void tagClickOnChangeOfferInPaywall()
    {
        GoogleAnalyticsHelper.tagClickOnChangeOfferInPaywall();
    }

    public static void tagClickOnClosePopUp(String popUpTitle, String label)
    {
        GoogleAnalyticsHelper.tagClickOnClosePopUp(popUpTitle, label);
    }

    public static void tagClickOnConnectionInComments()
    {
        GoogleAnalyticsHelper.tagClickOnConnectionInComments();
    }

    public static void tagClickOnConnectionInInAppPurchase()
    {
        GoogleAnalyticsHelper.tagClickOnConnectionInInAppPurchase();
    }

    public static void tagClickOnConnectionInKiosk()
    {
        GoogleAnalyticsHelper.tagClickOnConnectionInKiosk();
    }

    public static void tagClickOnConnectionInMenu()
    {
        GoogleAnalyticsHelper.tagClickOnConnectionInMenu();
    }

    public static void tagClickOnConnectionInPaywall()
    {
        GoogleAnalyticsHelper.tagClickOnConnectionInPaywall();
    }

    public static void tagClickOnConnectionInReadLaterList()
    {
        GoogleAnalyticsHelper.tagClickOnConnectionInReadLaterList();
    }

    public static void tagClickOnConnectionInRestorePurchase()
    {
        GoogleAnalyticsHelper.tagClickOnConnectionInRestorePurchase();
    }

    public static void tagClickOnDontRateAppButton()
    {
        GoogleAnalyticsHelper.tagClickOnDontRateAppButton();
    }

    public static void tagClickOnDontReallyLikeAppButton()
    {
        GoogleAnalyticsHelper.tagClickOnDontReallyLikeAppButton();
    }

    public static void tagClickOnEditionWithEssentialSubscription()
    {
        GoogleAnalyticsHelper.tagClickOnEditionWithEssentialSubscription();
    }

    public static void tagClickOnEditionWithoutSubscription()
    {
        GoogleAnalyticsHelper.tagClickOnEditionWithoutSubscription();
    }

    public static void tagClickOnElectionSettings(ElectionOrigin origin, String label, String labelNotification)
    {
        GoogleAnalyticsHelper.tagClickOnElectionSettings(origin, label, labelNotification);
    }

    public static void tagClickOnGoToReadLaterContentList(boolean isUserConnected)
    {
        GoogleAnalyticsHelper.tagClickOnGoToReadLaterContentList(isUserConnected);
    }

    public static void tagClickOnIgnoreButtonInInAppScreen()
    {
        GoogleAnalyticsHelper.tagClickOnIgnoreButtonInInAppScreen();
    }

    public static void tagClickOnKeyword(Keyword keyword)
    {
        GoogleAnalyticsHelper.tagClickOnKeyword(keyword);
    }

    public static void tagClickOnLikeAppButton()
    {
        GoogleAnalyticsHelper.tagClickOnLikeAppButton();
    }

    public static void tagClickOnMoreInfoForEssentialInKiosk()
    {
        GoogleAnalyticsHelper.tagClickOnMoreInfoForEssentialInKiosk();
    }

    public static void tagClickOnMoreInfoForEssentialInPaywall()
    {
        GoogleAnalyticsHelper.tagClickOnMoreInfoForEssentialInPaywall();
    }

    public static void tagClickOnMoreInfoInKiosk()
    {
        GoogleAnalyticsHelper.tagClickOnMoreInfoInKiosk();
    }

    public static void tagClickOnMoreInfoInPaywall()
    {
        GoogleAnalyticsHelper.tagClickOnMoreInfoInPaywall();
    }

    public static void tagClickOnProfile(boolean isUserConnected)
    {
        GoogleAnalyticsHelper.tagClickOnProfile(isUserConnected);
    }

    public static void tagClickOnRateAppButton()
    {
        GoogleAnalyticsHelper.tagClickOnRateAppButton();
    }

    public static void tagClickOnReadLaterInContentDetail(boolean isInReadLaterList, String articleUrl)
    {
        GoogleAnalyticsHelper.tagClickOnReadLaterInContentDetail(isInReadLaterList, articleUrl);
    }

    public static void tagClickOnReadLaterInContentList(boolean isInReadLaterList, String originScreenName)
    {
        GoogleAnalyticsHelper.tagClickOnReadLaterInContentList(isInReadLaterList, originScreenName);
    }

    public static void tagClickOnReadLaterInNotification()
    {
        GoogleAnalyticsHelper.tagClickOnReadLaterInNotification();
    }

    public static void tagClickOnReadLaterInRelatedContent(boolean isInReadLaterList, String originScreenName)
    {
        GoogleAnalyticsHelper.tagClickOnReadLaterInRelatedContent(isInReadLaterList, originScreenName);
    }

    public static void tagClickOnRemindMeLater()
    {
        GoogleAnalyticsHelper.tagClickOnRemindMeLater();
    }

    public static void tagClickOnRemoveTown(String label, String origin)
    {
        GoogleAnalyticsHelper.tagClickOnRemoveTown(label, origin);
    }

    public static void tagClickOnSendDiscontentmentInformation(String origin)
    {
        GoogleAnalyticsHelper.tagClickOnSendDiscontentmentInformation(origin);
    }

    public static void tagClickOnSubscribeInKiosk()
    {
        GoogleAnalyticsHelper.tagClickOnSubscribeInKiosk();
    }

    public static void tagClickOnSubscribeInOfferPresentation()
    {
        GoogleAnalyticsHelper.tagClickOnSubscribeInOfferPresentation();
    }

    public static void tagClickOnSubscribeInPaywall()
    {
        GoogleAnalyticsHelper.tagClickOnSubscribeInPaywall();
    }

    public static void tagClickOnSubscriptionInBottomBar(String label)
    {
        GoogleAnalyticsHelper.tagClickOnSubscriptionInBottomBar(label);
    }

    public static void tagClickOnSubscriptionInHeadline()
    {
        GoogleAnalyticsHelper.tagClickOnSubscriptionInHeadline();
    }

    public static void tagClickOnUnfoldKeyword()
    {
        GoogleAnalyticsHelper.tagClickOnUnfoldKeyword();
    }

    public static void tagClickOncreateAccountButtonInInAppScreen()
    {
        GoogleAnalyticsHelper.tagClickOncreateAccountButtonInInAppScreen();
    }

    public static void tagConnectionScreen()
    {
        GoogleAnalyticsHelper.tagConnectionScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagContentDetailScreen(ContentBase content)
    {
        // A null content drops the whole event: none of the three back ends is called, not even
        // Chartbeat's doNotTrackScreen.
        if (content != null)
        {
            GoogleAnalyticsHelper.tagContentDetailScreen(content);
            XitiAnalyticsHelper.tagContentDetailScreen(content);
            ChartbeatHelper.trackContentDetailScreen(content);
        }
    }

    public static void tagContentGalleryScreen(ContentBase content)
    {
        // Gallery screens are tagged exactly like content detail screens. They inherit the null
        // check and all three back-end calls, so no back end can tell the two apart from this
        // call.
        AnalyticsHelper.tagContentDetailScreen(content);
    }

    public static void tagContentListScreen(String listName, AnalyticsDimensions dimensions)
    {
        // When StringUtils.isEmpty reports the list name as empty, no back end is called. The
        // dimensions argument is not checked here.
        if (!StringUtils.isEmpty(listName))
        {
            GoogleAnalyticsHelper.tagContentListScreen(listName, dimensions);
            // Xiti's content-list tag also takes a position name. Plain content lists pass null
            // for it, while tagMainListScreen passes its own positionName.
            XitiAnalyticsHelper.tagContentListScreen(listName, dimensions, null);
            ChartbeatHelper.trackContentListScreen(listName, dimensions);
        }
    }

    public static void tagCustomerAreaScreen()
    {
        GoogleAnalyticsHelper.tagCustomerAreaScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagElectionSettingsScreen(String label)
    {
        GoogleAnalyticsHelper.tagElectionSettingsScreen(label);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagFavoriteEditionSelectionScreenView()
    {
        // Only Google receives this screen. Chartbeat gets neither a tracking call nor
        // doNotTrackScreen.
        GoogleAnalyticsHelper.tagFavoriteEditionSelectionScreen();
    }

    public static void tagFrontPageLayoutSettingsScreen()
    {
        GoogleAnalyticsHelper.tagFrontPageLayoutSettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagHistoryActivationStatus(boolean isActive)
    {
        GoogleAnalyticsHelper.tagHistoryActivationStatus(isActive);
    }

    public static void tagHistoryDuration(HistorySettings.Duration duration)
    {
        GoogleAnalyticsHelper.tagHistoryDuration(duration);
    }

    public static void tagHistorySettingsScreen()
    {
        GoogleAnalyticsHelper.tagHistorySettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagInAppPurchaseAccountScreen()
    {
        // Only Google receives this screen, with no Chartbeat call of either kind.
        GoogleAnalyticsHelper.tagInAppPurchaseAccountScreen();
    }

    public static void tagInAppPurchaseScreen()
    {
        GoogleAnalyticsHelper.tagInAppPurchaseScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagInAppSettingsScreen()
    {
        GoogleAnalyticsHelper.tagInAppSettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagKioskScreen()
    {
        GoogleAnalyticsHelper.tagKioskScreen();
        XitiAnalyticsHelper.tagKioskScreen();
        // The kiosk is tracked by all three back ends, with no guard on input.
        ChartbeatHelper.trackKioskScreen();
    }

    public static void tagLastContentListScreen(MenuLastContent.ContentTypeFilter filter, String screenName, AnalyticsDimensions dimensions)
    {
        // Unlike the other list screens, this one has no empty-name guard. The filter, screenName
        // and dimensions reach all three back ends as given.
        GoogleAnalyticsHelper.tagLastContentListScreen(filter, screenName, dimensions);
        XitiAnalyticsHelper.tagLastContentListScreen(filter, screenName, dimensions);
        ChartbeatHelper.trackLastContentScreen(filter, screenName, dimensions);
    }
    /**
     * The library screen reaches Google and Xiti only; Chartbeat is not called at all.
     */
    public static void tagLibraryScreen()
    {
        GoogleAnalyticsHelper.tagLibraryScreen();
        XitiAnalyticsHelper.tagLibraryScreen();
    }

    public static void tagMainListScreen(String listName, AnalyticsDimensions dimensions, String positionName)
    {
        if (!StringUtils.isEmpty(listName))
        {
            // The main list reuses Xiti's content-list tag with the real positionName. Chartbeat
            // gets trackHomeScreen with dimensions and positionName but not the list name.
            GoogleAnalyticsHelper.tagMainListScreen(listName, dimensions, positionName);
            XitiAnalyticsHelper.tagContentListScreen(listName, dimensions, positionName);
            ChartbeatHelper.trackHomeScreen(dimensions, positionName);
        }
    }

    public static void tagMenuScreen()
    {
        GoogleAnalyticsHelper.tagMenuScreen();
        XitiAnalyticsHelper.tagMenuScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagEvdarixFormatScreen(DatedEdition edition)
    {
        // A null edition sends nothing. Xiti is never called for this format.
        if (edition != null)
        {
            GoogleAnalyticsHelper.tagEvdarixFormatScreen(edition);
            ChartbeatHelper.trackEvdarixScreen(edition);
        }
    }

    public static void tagMyNewsScreen(AnalyticsDimensions dimensions, int count)
    {
        // The count goes to Google and Xiti, while Chartbeat receives only the dimensions.
        GoogleAnalyticsHelper.tagMyNewsScreen(dimensions, count);
        XitiAnalyticsHelper.tagMyNewsScreen(dimensions, count);
        ChartbeatHelper.trackMyNewsScreen(dimensions);
    }

    public static void tagNotificationSettingsScreen()
    {
        GoogleAnalyticsHelper.tagNotificationSettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagPdfFormatScreen(DatedEdition edition)
    {
        // With a null edition even doNotTrackScreen is skipped, so Chartbeat receives nothing for
        // this screen.
        if (edition != null)
        {
            GoogleAnalyticsHelper.tagPdfFormatScreen(edition);
            ChartbeatHelper.doNotTrackScreen();
        }
    }

    public static void tagProfileScreen()
    {
        GoogleAnalyticsHelper.tagProfileScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagRateScreen()
    {
        GoogleAnalyticsHelper.tagRateScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagReadLaterContentListScreen(AnalyticsDimensions dimensions, int count)
    {
        // The count reaches Google only, and Chartbeat gets doNotTrackScreen.
        GoogleAnalyticsHelper.tagReadLaterContentListScreen(dimensions, count);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagRgpdSettingsScreen()
    {
        GoogleAnalyticsHelper.tagRgpdSettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagSearchListScreen(String title, AnalyticsDimensions dimensions)
    {
        // Search results go to Google through tagSearchScreen. An empty title skips both the
        // Google tag and Chartbeat's doNotTrackScreen.
        if(!StringUtils.isEmpty(title))
        {
            GoogleAnalyticsHelper.tagSearchScreen(title, dimensions);
            ChartbeatHelper.doNotTrackScreen();
        }
    }

    public static void tagSettingsScreen()
    {
        GoogleAnalyticsHelper.tagSettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagTimelineScreen(String listName, AnalyticsDimensions dimensions)
    {
        if (!StringUtils.isEmpty(listName))
        {
            // The timeline uses the same Google and Xiti calls as tagContentListScreen, with a
            // null position for Xiti. It differs only in Chartbeat, which gets
            // trackTimelineScreen.
            GoogleAnalyticsHelper.tagContentListScreen(listName, dimensions);
            XitiAnalyticsHelper.tagContentListScreen(listName, dimensions, null);
            ChartbeatHelper.trackTimelineScreen(listName, dimensions);
        }
    }

    public static void tagUserHasBeginCheckout(Bundle bundle, String productLabel)
    {
        // The purchase Bundle is forwarded unchanged, and checkout and purchase events reach
        // Google alone.
        GoogleAnalyticsHelper.tagUserHasBeginCheckout(bundle, productLabel);
    }

    public static void tagUserHasLaunchedDigitekaPlayerInDetailContent(String label)
    {
        GoogleAnalyticsHelper.tagUserHasLaunchedDigitekaPlayerInDetailContent(label);
    }

    public static void tagUserHasLaunchedDigitekaPlayerOnHomePage()
    {
        GoogleAnalyticsHelper.tagUserHasLaunchedDigitekaPlayerOnHomePage();
    }

    public static void tagUserHasPurchaseProduct(Bundle bundle, String productId, String label)
    {
        GoogleAnalyticsHelper.tagUserHasPurchaseProduct(bundle, productId, label);
    }

    public static void tagUserInteraction()
    {
        // User interaction and leaving the app are reported to Chartbeat alone.
        ChartbeatHelper.tagUserInteraction();
    }

    public static void tagUserLeftApp()
    {
        ChartbeatHelper.trackUserLeftApp();
    }

    public static void userHasSuccessfullyAuthenticated()
    {
        // Authentication and account creation reach Google alone.
        GoogleAnalyticsHelper.userHasSuccessfullyAuthenticated();
    }

    public static void userHasSuccessfullyCreatedAnAccount()
    {
        GoogleAnalyticsHelper.userHasSuccessfullyCreatedAnAccount();
    }



    /**
     Fonctions restreintes
     **/

    public static class Content
    {
        /**
         * Each nested group mirrors a same-named nested class in GoogleAnalyticsHelper and
         * forwards only to it. Xiti and Chartbeat are never called from these groups.
         */
        public static void tagSuggestionOpening(UserPath path, String originScreenName)
        {
            GoogleAnalyticsHelper.Content.tagSuggestionOpening(path, originScreenName);
        }

        public static void tagSuggestionShown(UserPath path, String originScreenName)
        {
            GoogleAnalyticsHelper.Content.tagSuggestionShown(path, originScreenName);
        }

        public static void tagSwipeToArticle(String originScreenName)
        {
            GoogleAnalyticsHelper.Content.tagSwipeToArticle(originScreenName);
        }
    }

    public static class ContentList
    {
        public static void tagContentOpening(String originScreenName, String articleUrl, boolean isSubscribed, boolean isInReadLaterList)
        {
            GoogleAnalyticsHelper.ContentList.tagContentOpening(originScreenName, articleUrl, isSubscribed, isInReadLaterList);
        }

        /**
         * There are two overloads of tagScrollLevel: this one identifies the list by screen name
         * and the one below by its ScreenLayout. Both pass the level through unchanged.
         */
        public static void tagScrollLevel(String originScreenName, int level)
        {
            GoogleAnalyticsHelper.ContentList.tagScrollLevel(originScreenName, level);
        }

        public static void tagThemedScreenView(String originScreenName, AnalyticsDimensions dimensions)
        {
            GoogleAnalyticsHelper.ContentList.tagThemedScreenView(originScreenName, dimensions);
        }

        public static void tagScrollLevel(ScreenLayout layout, int level)
        {
            GoogleAnalyticsHelper.ContentList.tagScrollLevel(layout, level);
        }
    }

    public static class Home
    {
        public static void tagSwipeToMenu(String originScreenName)
        {
            GoogleAnalyticsHelper.Home.tagSwipeToMenu(originScreenName);
        }

        public static void tagTabBarHeadline()
        {
            GoogleAnalyticsHelper.Home.tagTabBarHeadline();
        }

        public static void tagTabBarKiosk()
        {
            GoogleAnalyticsHelper.Home.tagTabBarKiosk();
        }

        public static void tagTabBarMenu()
        {
            GoogleAnalyticsHelper.Home.tagTabBarMenu();
        }

        public static void tagTabBarMultimedia()
        {
            GoogleAnalyticsHelper.Home.tagTabBarMultimedia();
        }

        public static void tagTabBarTimeLine()
        {
            GoogleAnalyticsHelper.Home.tagTabBarTimeLine();
        }
    }

    public static class Kiosk
    {
        /**
         * Both kiosk openings take an edition label and a Date and forward them unchanged. Catalog
         * and library openings differ only in which Google event they call.
         */
        public static void tagOpenFromCatalog(String edition, Date date)
        {
            GoogleAnalyticsHelper.Kiosk.tagOpenFromCatalog(edition, date);
        }

        public static void tagOpenFromLibrary(String edition, Date date)
        {
            GoogleAnalyticsHelper.Kiosk.tagOpenFromLibrary(edition, date);
        }
    }

    public static class Menu
    {
        public static void tagClickOnSubscription(String label)
        {
            GoogleAnalyticsHelper.Menu.tagClickOnSubscription(label);
        }

        public static void tagKeywordOpening(String title)
        {
            GoogleAnalyticsHelper.Menu.tagKeywordOpening(title);
        }
    }

    public static class Multimedia
    {
        public static void tagBounceOnArticle(String originScreenName)
        {
            GoogleAnalyticsHelper.Multimedia.tagBounceOnArticle(originScreenName);
        }

        /**
         * The ContentType is forwarded together with the origin screen name.
         */
        public static void tagContentOpening(String originScreenName, ContentType type)
        {
            GoogleAnalyticsHelper.Multimedia.tagContentOpening(originScreenName, type);
        }
    }

    public static class Timeline
    {
        /**
         * A timeline opening carries only the origin screen name.
         */
        public static void tagContentOpening(String originScreenName)
        {
            GoogleAnalyticsHelper.Timeline.tagContentOpening(originScreenName);
        }
    }
}
