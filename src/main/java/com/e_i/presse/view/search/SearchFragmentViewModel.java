/*
 * Holds the current search term and supplies the paged data-source factories built from it to
 * PagedContentListViewModelBase. A new term from searchContents replaces the factory, and
 * repeating the same term triggers a user refresh. The nested Factory takes the repository,
 * read-later helper and executors from the application together with the initial term. Analytics
 * tag the search screen only when a term is set.
 */
package com.e_i.presse.view.search;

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
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ContentsBySearchDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListViewModelBase;

public class SearchFragmentViewModel extends PagedContentListViewModelBase {
    public String search;
    public AppExecutors appExecutors;

    /**
     * Private, so instances come only from the nested Factory. The function reads
     * SessionData.isUserAuthenticated() each time it runs, not at construction.
     */
    private SearchFragmentViewModel(final ContentRepository contentRepository, final String search, final AppExecutors appExecutors,
                                    ReadLaterHelper readLaterHelper) {
        super(contentRepository,
                new Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>>() {
                    @Override
                    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> apply(Void input) {
                        return new ContentsBySearchDataSource.Factory(search, SessionData.isUserAuthenticated(), contentRepository,
                                appExecutors);
                    }
                }, appExecutors, readLaterHelper);

        this.search = search;
        this.appExecutors = appExecutors;
    }

    @Override
    public void callAnalyticsHelper() {
        // An empty term produces no screen tag.
        if (!StringUtils.isEmpty(search)) {
            AnalyticsHelper.tagSearchListScreen(search, getDimensions());
        }
    }

    @Override
    public Integer getCacheDuration() {
        return null;
    }

    @NonNull
    @Override
    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {
        // Uses the current search field, so after a new search it builds a source for the latest
        // term.
        return new ContentsBySearchDataSource.Factory(search, SessionData.isUserAuthenticated(), contentRepository, appExecutors);
    }

    @Override
    public void tagContentOpening(ContentLight content, ContentType contentType) {
        // Nothing to do here.
    }

    public String getSearch() {
        return search;
    }

    public void searchContents(final String search) {
        // Empty terms are ignored. Example: searching "a" twice refreshes the list, while
        // searching "b" next installs a new factory for "b".
        if (!StringUtils.isEmpty(search)) {
            if (search.equals(this.search)) {
                refreshContents(SessionData.isUserAuthenticated(), true);
            } else {
                // The field is set before the factory swap, so getSearch() already returns the new
                // term when the load observer updates the toolbar.
                this.search = search;

                setDataSourceFactory(new Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>>() {
                    @Override
                    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> apply(Void input) {
                        return new ContentsBySearchDataSource.Factory(search, SessionData.isUserAuthenticated(), contentRepository,
                                appExecutors);
                    }
                });
            }
        }
    }

    /**
     * Factory class used for instantiating new instances of the SearchFragmentViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ContentRepository contentRepository;
        public final ReadLaterHelper readLaterHelper;
        public final String search;
        public final AppExecutors appExecutors;

        /**
         * Dependencies are read from the application once and reused for each create call.
         */
        public Factory(@NonNull BaseApplication application, String search) {
            contentRepository = application.getContentRepository();
            readLaterHelper = application.getReadLaterHelper();
            this.appExecutors = application.getAppExecutors();
            this.search = search;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds a SearchFragmentViewModel, whatever modelClass is requested.
            return (T) new SearchFragmentViewModel(contentRepository, search, appExecutors, readLaterHelper);
        }
    }
}
