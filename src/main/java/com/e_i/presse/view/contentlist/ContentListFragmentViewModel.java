/*
 * Drives a paged content list for one menu entry. It builds a data-source factory from the menu's
 * runtime type: a keyword factory for MenuListContent, a type-filtered "latest" factory for
 * MenuLastContent, and null for a null or any other menu. The same choice is made twice: in the
 * function handed to the base constructor and in createDataSource. Both read session state
 * (authentication, ad authorisation, ad spacing, Taboola readiness) at the moment they run. The
 * view model also exposes the user's custom page layout from ScreenLayoutRepository, writes edits
 * back to it, and sends analytics tags keyed by the menu; the nested Factory builds it from
 * application-wide dependencies.
 */
package com.e_i.presse.view.contentlist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ContentsByKeywordDataSource;
import com.e_i.presse.repository.content.ContentsByTypeDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListViewModelBase;
import com.e_i.presse.view.utils.MenuUtils;
import com.e_i.presse.webservice.menu.MenuParserUtils;

public class ContentListFragmentViewModel extends PagedContentListViewModelBase {

    //Attributes --------------------------------------------------------------------------------------------------------------------------

    public final static int CACHE_IN_MINUTES = 15;

    /**
     * Menu that picks both the data source and the analytics tags; every method that reads it
     * checks for null first, although the Factory requires a non-null menu.
     */
    public final MenuBase menu;
    public final ScreenLayoutRepository screenLayoutRepository;
    public final AppExecutors appExecutors;

    /**
     * Taken once from the repository at construction, so every observer shares the same LiveData
     * instance for the view model's lifetime.
     */
    public final LiveData<ScreenLayout> selectedContentBlock;
    public final UserCapabilitiesHelper userCapabilitiesHelper;

    //Constructor -------------------------------------------------------------------------------------------------------------------------

    private ContentListFragmentViewModel(final ContentRepository contentRepository,
                                         ScreenLayoutRepository screenLayoutRepository,
                                         final MenuBase menu,
                                         final AppExecutors appExecutors,
                                         ReadLaterHelper readLaterHelper,
                                         final UserCapabilitiesHelper userCapabilitiesHelper) {

        // The anonymous function cannot reach this object's fields, which are assigned only after
        // super returns, so it captures the final constructor parameters instead; keep its
        // arguments in step with createDataSource.
        super(contentRepository,
                new Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>>() {
                    @Override
                    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> apply(Void input) {

                        //Display Ad
                        boolean shouldAdsBeDisplayed = userCapabilitiesHelper.shouldAdsBeDisplayed();

                        // Ads are requested only if all three hold: the capabilities helper allows
                        // ads, an authorisation object exists and it is Google-authorised. The
                        // null check comes first so isGoogleAuthorised is never called on null;
                        // with ads allowed but no authorisation the flag is false.
                        if (menu != null) {

                            //Un menu de contenu
                            if (menu instanceof MenuListContent) return new ContentsByKeywordDataSource.Factory(
                                    ((MenuListContent) menu).getKeyword(),
                                    SessionData.isUserAuthenticated(),
                                    shouldAdsBeDisplayed && (SessionData.getUserAuthorisation() != null) && SessionData.getUserAuthorisation().isGoogleAuthorised(),
                                    TaboolaHelper.INSTANCE.isReady(),
                                    SessionData.getAdSpacing(),
                                    contentRepository,
                                    appExecutors);

                            //Un menu Derniers
                            else if (menu instanceof MenuLastContent) return new ContentsByTypeDataSource.Factory(
                                    MenuParserUtils.getStringForContentTypeFilter(((MenuLastContent) menu).getTypeFilter()),
                                    ((MenuLastContent) menu).getKeyword(),
                                    SessionData.isUserAuthenticated(),
                                    shouldAdsBeDisplayed && (SessionData.getUserAuthorisation() != null) && SessionData.getUserAuthorisation().isGoogleAuthorised(),
                                    TaboolaHelper.INSTANCE.isReady(),
                                    SessionData.getAdSpacing(),
                                    contentRepository,
                                    appExecutors);

                        }

                        // Reached for a null menu or for a MenuBase subtype that is neither list
                        // nor latest content; no factory is produced then.
                        return null;

                    }
                },
                appExecutors,
                readLaterHelper);

        this.menu = menu;
        this.screenLayoutRepository = screenLayoutRepository;
        // Set here rather than in the declaration so the repository passed in is the one that also
        // receives edits through setSelectedScreenLayout.
        this.selectedContentBlock = screenLayoutRepository.getUserCustomPage();
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.appExecutors = appExecutors;

    }

    //Ancestors redefinitions -------------------------------------------------------------------------------------------------------

    @Override
    public Integer getCacheDuration() {

        // Returns the constant 15 as the cache duration consumed by the base class.
        return CACHE_IN_MINUTES;

    }

    @Override
    public void tagContentOpening(final ContentLight content, final ContentType contentTypeFiltered) {

        // contentTypeFiltered is not used here; the tag is built only from the menu title and the
        // content URL with both flags false, and nothing is sent when either menu or content is
        // null.
        if ((menu != null) && (content != null)) AnalyticsHelper.ContentList.tagContentOpening(menu.getTitle(), content.getUrl(), false, false);

    }

    @Override
    public void callAnalyticsHelper() {

        // List menus are tagged by keyword, latest menus by type filter plus keyword; any other
        // menu type sends no screen tag.
        if (menu != null) {

            //Filtre thématique
            if (menu instanceof MenuListContent) AnalyticsHelper.tagContentListScreen(((MenuListContent) menu).getKeyword(), getDimensions());

            //Un menu Derniers
            else if (menu instanceof MenuLastContent) AnalyticsHelper.tagLastContentListScreen(((MenuLastContent) menu).getTypeFilter(), ((MenuLastContent) menu).getKeyword(), getDimensions());

        }

    }

    @Override
    public boolean refreshContents(final boolean forceReset, final boolean autoScrollToTop) {

        // Pure delegation; the forceReset and autoScrollToTop handling lives entirely in the base
        // class.
        return super.refreshContents(forceReset, autoScrollToTop);

    }

    @Override
    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {

        //J'affiche la pub
        boolean shouldAdsBeDisplayed = userCapabilitiesHelper.shouldAdsBeDisplayed();

        // Same selection as the constructor function but reading fields, so session values such as
        // ad spacing or Taboola readiness are re-read on each call.
        if (menu != null) {

            //Filtre thématique
            if (menu instanceof MenuListContent) return new ContentsByKeywordDataSource.Factory(
                    ((MenuListContent) menu).getKeyword(),
                    SessionData.isUserAuthenticated(),
                    shouldAdsBeDisplayed && (SessionData.getUserAuthorisation() != null) && SessionData.getUserAuthorisation().isGoogleAuthorised(),
                    TaboolaHelper.INSTANCE.isReady(),
                    SessionData.getAdSpacing(),
                    contentRepository,
                    appExecutors);

            //Un menu Derniers
            else if (menu instanceof MenuLastContent) return new ContentsByTypeDataSource.Factory(
                    MenuParserUtils.getStringForContentTypeFilter(((MenuLastContent) menu).getTypeFilter()),
                    ((MenuLastContent) menu).getKeyword(),
                    SessionData.isUserAuthenticated(),
                    shouldAdsBeDisplayed && (SessionData.getUserAuthorisation() != null) && SessionData.getUserAuthorisation().isGoogleAuthorised(),
                    TaboolaHelper.INSTANCE.isReady(),
                    SessionData.getAdSpacing(),
                    contentRepository,
                    appExecutors);

        }

        // Null result for a null or unsupported menu, matching the constructor function.
        return null;
    }

    @Override
    public void onCleared() {

        super.onCleared();

    }

    //Public methods ----------------------------------------------------------------------------------------------------------------------

    public MenuBase getMenu() {

        return menu;

    }

    public LiveData<ScreenLayout> getSelectedContentBlock() {

        return selectedContentBlock;

    }

    public String getTitle() {

        // Title comes from MenuUtils, not directly from menu.getTitle(), which the analytics and
        // layout code use.
        return MenuUtils.getMenuTitle(menu);

    }

    public void setSelectedScreenLayout(final ScreenLayout selectedScreenLayout) {

        // Hands the edited or new layout to the same repository that supplied
        // selectedContentBlock.
        screenLayoutRepository.setUserCustomPage(selectedScreenLayout);

    }

    //Factory -----------------------------------------------------------------------------------------------------------------------------

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final ScreenLayoutRepository screenLayoutRepository;
        public final ReadLaterHelper readLaterHelper;
        public final AppExecutors appExecutors;
        public final MenuBase menu;
        public final UserCapabilitiesHelper userCapabilitiesHelper;

        /**
         * Resolves every shared dependency from the application once, so all view models created
         * by this factory share those repositories and helpers.
         */
        public Factory(@NonNull final BaseApplication application,
                       @NonNull final MenuBase menu,
                       final Context context) {

            super();

            this.contentRepository = application.getContentRepository();
            this.screenLayoutRepository = application.getScreenLayoutRepository();
            this.readLaterHelper = application.getReadLaterHelper();
            this.appExecutors = application.getAppExecutors();
            this.menu = menu;
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();

        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

            // Always builds a ContentListFragmentViewModel regardless of the requested class; the
            // cast to T is unchecked.
            return (T) new ContentListFragmentViewModel(contentRepository,
                    screenLayoutRepository,
                    menu,
                    appExecutors,
                    readLaterHelper,
                    userCapabilitiesHelper);

        }

    }

}
