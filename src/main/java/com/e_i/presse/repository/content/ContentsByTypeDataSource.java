/*
 * Pages articles filtered by a type filter and a keyword, using the same factory pattern as the
 * other content data sources. The Factory holds the filter, the keyword and the shared options,
 * and createDataSource builds a fresh instance that fetches each page from the repository with the
 * key and size it is given. The keyword also serves as the URL for ad targeting and decides
 * whether ads may be shown.
 */
package com.e_i.presse.repository.content;

import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.utils.ContentUtils;

/**
 * Implementation du DataSource pour les listes d'articles par rubrique, dossier ou thème
 */

public class ContentsByTypeDataSource extends ContentsBaseDataSource {

    public static class Factory extends ContentsBaseDataSource.Factory {

        public final String typeFilter;
        public final String keyword;


        public Factory(String typeFilter, String keyword, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
            super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
            this.typeFilter = typeFilter;
            this.keyword = keyword;
        }

        @Override
        public ContentsBaseDataSource createDataSource() {
            // Each call returns a new instance carrying the same filter, keyword and options.
            return new ContentsByTypeDataSource(typeFilter, keyword, isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        }
    }

    public final String typeFilter;
    public final String keyword;

    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int key, int size) {
        return repository.getPagedContentsByType(typeFilter, keyword, key, size, isUserAuthenticated);
    }

    @Override
    public String getUrlForAdTargeting() {
        // The keyword is returned unchanged, and the same value is read as a relative URL when
        // deciding whether ads are shown.
        return keyword;
    }

    @Override
    public boolean shouldAdsBeDisplayed() {
        // An empty keyword always allows ads. Otherwise the section read from the keyword decides,
        // and a brand-content, event or expert-statement section turns ads off.
        return !StringUtils.isEmpty(keyword) ? !ContentUtils.isBrandContentEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl(keyword)) : true;
    }

    private ContentsByTypeDataSource(String typeFilter, String keyword, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
        super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        this.typeFilter = typeFilter;
        this.keyword = keyword;
    }

}
