/*
 * Page-keyed source of keyword contents. Each page is requested from ContentRepository as a
 * non-detailed keyword filter, after the scroll depth is tagged for analytics. The keyword also
 * serves as the ad targeting URL. Ads are suppressed when
 * ContentUtils.isBrandContentEventOrExpertStatement accepts the section derived from the keyword.
 * Sources are built only through the Factory, since the constructor is private.
 */
package com.e_i.presse.repository.content;

import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.utils.ContentUtils;

public class ContentsByKeywordDataSource extends ContentsBaseDataSource {
    public final String keyword;

    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int pageNumber, int pageSize) {
        // Tagged on every page request, including the first.
        AnalyticsHelper.ContentList.tagScrollLevel(keyword, pageNumber);

        return repository.getPagedContentsByKeyword(keyword, false, pageNumber, pageSize, isUserAuthenticated);
    }

    private ContentsByKeywordDataSource(String keyword,
                                       boolean isUserAuthenticated,
                                       boolean shouldDfpAdsBePlaced,
                                       boolean shouldTaboolaAdsBePlaced,
                                       AdSpacing adSpacing,
                                       ContentRepository repository,
                                       AppExecutors appExecutors) {
        super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        this.keyword = keyword;
    }

    @Override
    public String getUrlForAdTargeting() {
        return keyword;
    }

    @Override
    public boolean shouldAdsBeDisplayed() {
        // Ads are allowed when StringUtils finds the keyword empty; otherwise the section is
        // derived from the keyword read as a relative URL.
        if (!StringUtils.isEmpty(keyword)) {
            return !ContentUtils.isBrandContentEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl(keyword));
        }

        return true;
    }

    public static class Factory extends ContentsBaseDataSource.Factory {
        public final String keyword;

        public Factory(String keyword,
                       boolean                isUserAuthenticated,
                       boolean                shouldDfpAdsBePlaced,
                       boolean                shouldTaboolaAdsBePlaced,
                       AdSpacing adSpacing,
                       ContentRepository repository,
                       AppExecutors appExecutors) {
            super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
            this.keyword = keyword;
        }

        @Override
        public PageKeyedDataSourceBase<ItemBase, ContentLightList> createDataSource() {
            // Each call builds a fresh source with its own globalIndex and ad counters, since that
            // state lives on the source.
            return new ContentsByKeywordDataSource(keyword, isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        }
    }
}
