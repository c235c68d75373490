/*
 * Turns pages of light contents into display items for a page-keyed data source, interleaving DFP
 * and Taboola ad items where AdSpacing asks for them. Subclasses supply the page request, the ad
 * targeting URL and whether ads may appear. The base factory holds the shared settings that
 * subclass factories pass to each new source. globalIndex counts every item emitted across pages,
 * contents and ads alike, so ad positions carry on from one page to the next. The analytics
 * dimensions of the initial load are posted to a LiveData for observers.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.TaboolaAdItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentsBaseDataSource extends PageKeyedDataSourceBase<ItemBase, ContentLightList> {
    /**
     * COMMON TO ALL CONTENT DATA SOURCE
     */
    public final boolean      shouldTaboolaAdsBePlaced;
    public final boolean      shouldDfpAdsBePlaced;
    public final AdSpacing    adSpacing;
    public final ContentRepository repository;

    /**
     * 1-based position of the next item across all loaded pages; every added item, content or ad,
     * advances it.
     */
    public int                globalIndex = 1;
    /**
     * Running numbers of the Taboola and DFP ads placed so far; invalidate does not reset them, so
     * numbering continues after a refresh.
     */
    public int                taboolaAdNumber = 0;
    public int                dfpAdNumber = 0;

    /**
     * Fed only from the initial load, so later pages do not overwrite the dimensions.
     */
    public final MediatorLiveData<AnalyticsDimensions> dimensions;

    public ContentsBaseDataSource(boolean isUserAuthenticated,
                           boolean shouldDfpAdsBePlaced,
                           boolean shouldTaboolaAdsBePlaced,
                           AdSpacing adSpacing,
                           ContentRepository repository,
                           AppExecutors appExecutors) {
        super(isUserAuthenticated, appExecutors);
        this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
        this.shouldTaboolaAdsBePlaced = shouldTaboolaAdsBePlaced;
        this.adSpacing = adSpacing;
        this.repository = repository;

        dimensions = new MediatorLiveData<>();
    }

    public abstract String getUrlForAdTargeting();
    public abstract boolean shouldAdsBeDisplayed();

    public LiveData<AnalyticsDimensions> getDimensions() {
        return dimensions;
    }

    @Override
    public Integer getMaxPage() {
        // Page limit reported to PageKeyedDataSourceBase.
        return 10;
    }

    @Override
    public void invalidate() {
        // Restarts ad positioning from the first slot; the ad counters keep their values.
        globalIndex = 1;
        super.invalidate();
    }

    @Override
    public List<ItemBase> convertSpecificData(@NonNull ContentLightList data, boolean isInitialLoading) {
        if (isInitialLoading) {
            dimensions.postValue(data.getAnalyticsDimensions());
        }

        List<ItemBase> items = new ArrayList<>();

        // Before each content item, at most one DFP ad and then at most one Taboola ad can be
        // inserted, each checked at the current globalIndex. Example: if spacing wants a DFP ad at
        // 5 and a Taboola ad at 6, then at globalIndex 5 the DFP ad takes 5, the Taboola ad 6 and
        // the content 7.
        for (int i = 0; i < data.size(); i++) {

                    // A null adSpacing, or a subclass that refuses ads, yields contents only,
                    // while globalIndex still advances once per content.
                    if (adSpacing != null && shouldAdsBeDisplayed()) {
                        if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
                            // dfpAdNumber gives this ad's rank among DFP ads for targeting,
                            // combined with the page's own DfpTargeting.
                            items.add(new DfpAdItem(DfpAdLoaderHelper.getAdTargetingForPositionInList(getUrlForAdTargeting(), dfpAdNumber, data.getDfpTargeting())));
                            dfpAdNumber++;
                            globalIndex++;
                        }

                        if (ApplicationData.isTaboolaEnabled() && shouldTaboolaAdsBePlaced && adSpacing.mustInsertTaboolAd(globalIndex)) {
                            final boolean ignoreVisibility = false;
                            items.add(new TaboolaAdItem(taboolaAdNumber, ignoreVisibility, getUrlForAdTargeting()));
                            taboolaAdNumber++;
                            globalIndex++;
                        }
                    }

            items.add(new ContentItem(data.get(i)));
            globalIndex++;
        }

        return items;
    }

    /**
     * Holds the settings each created source needs; concrete subclasses build the sources in
     * createDataSource.
     */
    public static abstract class Factory extends PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> {
        public final boolean      shouldTaboolaAdsBePlaced;
        public final boolean      shouldDfpAdsBePlaced;
        public final AdSpacing adSpacing;
        public final ContentRepository repository;
        public final AppExecutors appExecutors;

        public Factory(boolean                isUserAuthenticated,
                boolean                shouldDfpAdsBePlaced,
                boolean                shouldTaboolaAdsBePlaced,
                AdSpacing adSpacing,
                ContentRepository repository,
                AppExecutors appExecutors) {
            super(isUserAuthenticated, appExecutors);

            this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
            this.shouldTaboolaAdsBePlaced = shouldTaboolaAdsBePlaced;
            this.adSpacing = adSpacing;
            this.repository = repository;
            this.appExecutors = appExecutors;
        }
    }
}
