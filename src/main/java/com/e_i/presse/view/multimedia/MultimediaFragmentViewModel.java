/*
 * View model behind a multimedia list, paging contents that match the keyword of a given menu. The
 * constructor is private, so instances come from the nested Factory, which pulls the repository,
 * executors and read-later helper from the application. Both the function handed to the base class
 * and createDataSource build a keyword data source factory for the menu's keyword; with no menu,
 * each yields null.
 */
package com.e_i.presse.view.multimedia;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ContentsByKeywordDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListViewModelBase;

public class MultimediaFragmentViewModel extends PagedContentListViewModelBase {

    /**
     * Returned by getCacheDuration to the base class, in minutes.
     */
    public static final int CACHE_IN_MINUTES = 15;

    public final MenuLastContent menu;
    public final AppExecutors appExecutors;

    @Override
    public Integer getCacheDuration() {
        return CACHE_IN_MINUTES;
    }

    @Override
    public void callAnalyticsHelper() {
        // The screen tag records the menu's type filter and keyword; nothing is tagged without a
        // menu.
        if (menu != null) {
            AnalyticsHelper.tagLastContentListScreen(menu.getTypeFilter(),
                    menu.getKeyword(), getDimensions());
        }
    }

    @Override
    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {
        if (menu != null) {
            // Reads the login state on each call, so a rebuilt source follows the current session.
            return new ContentsByKeywordDataSource.Factory(menu.getKeyword(), SessionData.isUserAuthenticated(),
                    false, false, null, contentRepository, appExecutors);
        }

        return null;
    }

    private MultimediaFragmentViewModel(ContentRepository contentRepository, MenuLastContent menu,
                                        AppExecutors appExecutors, ReadLaterHelper readLaterHelper) {
        // The function uses the constructor parameters rather than the fields, because the fields
        // are assigned only after the super call returns.
        super(contentRepository, new Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>>() {
            @Override
            public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> apply(Void input) {
                if (menu != null) {
                    return new ContentsByKeywordDataSource.Factory(menu.getKeyword(), SessionData.isUserAuthenticated(),
                            false, false, null, contentRepository, appExecutors);
                }

                return null;
            }
        }, appExecutors, readLaterHelper);
        this.menu = menu;
        this.appExecutors = appExecutors;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final MenuLastContent menu;
        public final AppExecutors appExecutors;
        public final ReadLaterHelper readLaterHelper;

        /**
         * Reads the shared dependencies from the application once; every view model this factory
         * creates shares them.
         */
        public Factory(@NonNull BaseApplication application, @NonNull MenuLastContent menu) {
            contentRepository = application.getContentRepository();
            readLaterHelper = application.getReadLaterHelper();
            appExecutors = application.getAppExecutors();
            this.menu = menu;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is not checked, so the provider must ask for
            // MultimediaFragmentViewModel.
            return (T) new MultimediaFragmentViewModel(contentRepository, menu, appExecutors, readLaterHelper);
        }
    }

    @Override
    public void tagContentOpening(ContentLight content, ContentType contentType) {
        // Content openings are tagged by the content's URL and type; a null content is skipped.
        if (content != null) {
            AnalyticsHelper.Multimedia.tagContentOpening(content.getUrl(), contentType);
        }
    }
}
