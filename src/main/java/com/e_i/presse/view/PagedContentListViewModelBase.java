/*
 * Base view model for page-keyed content lists of ItemBase entries loaded as ContentLightList
 * pages, with the page size taken from an application-wide setting. The constructor wires an
 * analytics-dimensions switchMap onto the factory's data source, and onCleared removes it from
 * pagedListLiveData. refreshContents installs a new factory built by createDataSource() when it is
 * forced, when the cache duration is unknown or when the cache has expired. Screen-view and
 * read-later taps are tagged through AnalyticsHelper or the subclass hooks.
 */
package com.e_i.presse.view;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.PageKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ContentsBaseDataSource;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.Date;

public abstract class PagedContentListViewModelBase extends PageKeyedPagedListViewModelBase<ItemBase, ContentLightList> {

    public final ContentRepository contentRepository;
    /**
     * Holds the latest AnalyticsDimensions of the current data source, and is null until one is
     * published while pagedListLiveData is observed.
     */
    public AnalyticsDimensions dimensions;
    public LiveData<AnalyticsDimensions> dimensionsLiveData;
    public final ReadLaterHelper readLaterHelper;

    public PagedContentListViewModelBase(ContentRepository contentRepository, Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>> dataSourceFactory, AppExecutors appExecutors, ReadLaterHelper readLaterHelper) {
        super(dataSourceFactory, appExecutors);
        this.contentRepository = contentRepository;
        this.readLaterHelper = readLaterHelper;
        // Relies on the superclass constructor to set dataSourceFactory. If it is null, nothing is
        // attached and dimensions stays null.
        initDimensions();
    }

    private void clearDimensions() {
        // This also covers the case where the constructor found no factory, so there is no source
        // to remove.
        if(this.pagedListLiveData == null || dimensionsLiveData == null) return;

        this.pagedListLiveData.removeSource(dimensionsLiveData);
    }

    private void initDimensions() {
        if(this.dataSourceFactory == null) return;

            this.dimensionsLiveData = Transformations.switchMap(this.dataSourceFactory.getDataSource(),
                    new Function<PageKeyedDataSourceBase<ItemBase, ContentLightList>, LiveData<AnalyticsDimensions>>() {
                        @Override
                        public LiveData<AnalyticsDimensions> apply(PageKeyedDataSourceBase<ItemBase, ContentLightList> input) {
                            // The cast assumes every data source this factory yields is a
                            // ContentsBaseDataSource, and any other type throws
                            // ClassCastException.
                            return ((ContentsBaseDataSource)input).getDimensions();
                        }
                    });
            // The mediator keeps the switchMap observed without a lifecycle owner, and updates
            // reach dimensions only while it is active.
            this.pagedListLiveData.addSource(dimensionsLiveData, new Observer<AnalyticsDimensions>() {
                @Override
                public void onChanged(@Nullable AnalyticsDimensions value) {
                    dimensions = value;
                }
            });
    }

    /**
     * refreshContents calls this to build the replacement factory.
     */
    public abstract PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource();

    public abstract Integer getCacheDuration();

    /**
     * tagScreenView calls this only after a successful initial load.
     */
    public abstract void callAnalyticsHelper();

    public abstract void tagContentOpening(ContentLight content, ContentType contentType);

    public AnalyticsDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public int getPageSize() {
        // The page size comes from application-wide data, not from the subclass.
        return ApplicationData.getNumberOfContentsPerPage();
    }

    @CallSuper
    @Override
    public void onCleared() {
        clearDimensions();
        super.onCleared();
    }

    public boolean refreshContents(boolean forceRefresh, boolean forceRefreshWithoutDate) {
        boolean result = false;

        if (this.dataSourceFactory != null && this.dataSourceFactory.getDataSource() != null && this.dataSourceFactory.getDataSource().getValue() != null)
        {
            // Here the bypass flag is forceRefreshWithoutDate, and a null cache duration also
            // forces a reload. For example, with lastRefresh at 9:00 and 30 minutes, a call at
            // 9:20 is skipped and a call at 9:31 reloads.
            if (forceRefreshWithoutDate || lastRefresh == null || getCacheDuration() == null || new Date().after(DateUtils.addMinutesToDate(lastRefresh, getCacheDuration()))) {
            setDataSourceFactory(new Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>>() {
                @Override
                public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> apply(Void input) {
                    return createDataSource();
                }
            });

            // true tells the caller that a new factory was installed and a reload follows.
            result = true;
            }
        }
        return result;
    }

    /**
     * Null content is ignored. Otherwise the tag records the URL and whether the content is
     * already in read-later storage.
     */
    public void tagClickOnReadLaterButton(ContentLight content) {
        if (content != null) {
            AnalyticsHelper.tagClickOnReadLaterInContentList(this.readLaterHelper.contentAlreadyAddedInStorage(content), content.getUrl());
        }
    }

    public void tagScreenView() {
        Event<ResourceBase> event = getInitialLoadState().getValue();
        if (event != null && event.peekContent() != null && event.peekContent().isSuccess()) {
            callAnalyticsHelper();
        }
    }
}
