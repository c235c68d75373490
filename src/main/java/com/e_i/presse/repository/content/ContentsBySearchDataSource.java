/*
 * Pages search results for one search string. The nested Factory keeps the string and the shared
 * paging options, and each createDataSource call builds a new data source that asks the content
 * repository for a page by key and size. Ads are switched off for search results whatever flags
 * the factory received, and the URL given for ad targeting is empty.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.content.object.ItemBase;

/**
 * Implementation du DataSource pour la recherche par mot clé
 */

public class ContentsBySearchDataSource extends ContentsBaseDataSource {

    public final String searchString;

    public static class Factory extends ContentsBaseDataSource.Factory {

        public final String searchString;

        public Factory(String searchString, boolean isUserAuthenticated, ContentRepository repository, AppExecutors appExecutors) {
            // Short form for search results with no ads: both ad flags are false and the ad
            // spacing is null.
            this(searchString, isUserAuthenticated,false, false, null, repository, appExecutors);
        }

        public Factory(String searchString, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
            super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
            this.searchString = searchString;
        }

        @NonNull
        @Override
        public PageKeyedDataSourceBase<ItemBase, ContentLightList> createDataSource() {
            // A new data source is built on each call, so a rebuilt list keeps the same search
            // string and options.
            return new ContentsBySearchDataSource(searchString, isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        }
    }

    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int key, int size) {
        // The key and size are passed through unchanged, together with the authentication state
        // fixed when the source was built.
        return repository.getPagedContentsBySearch(searchString, key, size, isUserAuthenticated);
    }

    @Override
    public boolean shouldAdsBeDisplayed() {
        // Returns false for every search, so the ad flags and spacing handed to the base class
        // never make ads appear here.
        return false;
    }

    @Override
    public String getUrlForAdTargeting() {
        return "";
    }

    private ContentsBySearchDataSource(String searchString, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
        super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        this.searchString = searchString;
    }
}
