/*
 * Base view model for screens that page a list of ItemBase entries keyed by KeywordBlockLayout and
 * loaded as KeywordBlockList pages. setDataSourceFactory is the hub of this class. It detaches the
 * old analytics-dimensions source from pagedListLiveData, lets the superclass install the new
 * factory, then attaches a switchMap that follows the current ScreenLayoutDataSource and copies
 * its AnalyticsDimensions into the dimensions field. refresh installs a fresh factory from
 * createDataSource() when it is forced or when the cache has expired. onCleared detaches the
 * dimensions source.
 */
package com.e_i.presse.view;

import android.util.SparseIntArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.ItemKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ScreenLayoutDataSource;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.Date;

public abstract class PagedContentListByBlockViewModelBase extends ItemKeyedPagedListViewModelBase<KeywordBlockLayout, ItemBase, KeywordBlockList>
{

    /**
     * Reads the shared dependencies from BaseApplication once, at construction, and keeps them in
     * public final fields for concrete factories to pass on.
     */
    public static abstract class Factory extends ViewModelProvider.NewInstanceFactory
    {
        public final ContentRepository contentRepository;
        public final ScreenLayoutRepository screenLayoutRepository;
        public final ReadLaterHelper readLaterHelper;
        public final AppExecutors appExecutors;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final ElectionRepository electionRepository;

        public Factory(@NonNull BaseApplication application) {
            super();
            this.contentRepository = application.getContentRepository();
            this.screenLayoutRepository = application.getScreenLayoutRepository();
            this.readLaterHelper = application.getReadLaterHelper();
            this.appExecutors = application.getAppExecutors();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.electionRepository = application.getElectionRepository();
        }
    }

    public final ContentRepository contentRepository;
    public final ScreenLayoutRepository screenLayoutRepository;
    /**
     * Holds the last value pushed by the current data source's dimensions LiveData, and stays null
     * until one arrives. A mediator only listens to its sources while it has active observers, so
     * this updates only while pagedListLiveData is observed.
     */
    public AnalyticsDimensions dimensions;
    public LiveData<AnalyticsDimensions> dimensionsLiveData;
    public final ReadLaterHelper readLaterHelper;
    /**
     * Is filled by setPosition and handed out as the same instance by getPosition, so callers
     * share and can change it.
     */
    public SparseIntArray positionMap;
    public final ElectionRepository electionRepository;

    /**
     * The constructor here does not call initDimensions, so dimensions tracking starts only once
     * setDataSourceFactory runs.
     */
    public PagedContentListByBlockViewModelBase(ContentRepository contentRepository, ScreenLayoutRepository screenLayoutRepository,
                                         Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>> dataSourceFactory, AppExecutors appExecutors, ReadLaterHelper readLaterHelper,
                                         ElectionRepository electionRepository) {
        super(dataSourceFactory, appExecutors);
        this.contentRepository = contentRepository;
        this.screenLayoutRepository = screenLayoutRepository;
        this.readLaterHelper = readLaterHelper;
        positionMap = new SparseIntArray();
        this.electionRepository = electionRepository;
    }

    private void clearDimensions() {
        // There is nothing to detach before the first initDimensions or when no paged list exists.
        if(this.pagedListLiveData == null || dimensionsLiveData == null) return;

        this.pagedListLiveData.removeSource(dimensionsLiveData);
    }

    private void initDimensions() {
        if(this.dataSourceFactory == null) return;

        // switchMap re-subscribes each time the factory publishes a new data source, so dimensions
        // always come from the latest data source and not from a discarded one.
        this.dimensionsLiveData = Transformations.switchMap(this.dataSourceFactory.getDataSource(),
                new Function<ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList>, LiveData<AnalyticsDimensions>>() {
                    @Override
                    public LiveData<AnalyticsDimensions> apply(ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> input) {
                        // The cast assumes that every data source this factory yields is a
                        // ScreenLayoutDataSource, and any other type throws ClassCastException.
                        return ((ScreenLayoutDataSource)input).getDimensions();
                    }
                });
        // Each call adds a fresh switchMap LiveData, so the previous one must have been removed by
        // clearDimensions first, or it would keep writing into dimensions.
        this.pagedListLiveData.addSource(dimensionsLiveData, new Observer<AnalyticsDimensions>() {
            @Override
            public void onChanged(@Nullable AnalyticsDimensions value) {
                dimensions = value;
            }
        });
    }

    /**
     * refresh calls this to build the factory that replaces the current one.
     */
    public abstract ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource();

    /**
     * Gives the number of minutes a loaded list stays fresh, which refresh adds to lastRefresh.
     */
    public abstract Integer getCacheDuration();

    public AnalyticsDimensions getDimensions() {
        return dimensions;
    }

    public SparseIntArray getPosition()
    {
        return positionMap;
    }

    @CallSuper
    @Override
    public void onCleared() {
        // Detaching first stops the dimensions source from writing into this view model once it is
        // cleared.
        clearDimensions();
        super.onCleared();
    }

    /**
     * Returns true only when a new factory was installed. Nothing happens until the current
     * factory has published a data source. For example, with forceRefresh false, lastRefresh at
     * 10:00 and a cache duration of 15, a call at 10:10 returns false and a call at 10:16 swaps
     * the factory.
     */
    public boolean refresh(boolean forceRefresh, boolean forceRefreshWithoutDate) {
        boolean result = false;
        if (this.dataSourceFactory != null && this.dataSourceFactory.getDataSource() != null && this.dataSourceFactory.getDataSource().getValue() != null)
        {
            if (forceRefresh || lastRefresh == null || new Date().after(DateUtils.addMinutesToDate(lastRefresh, getCacheDuration())))
            {
                // The Function defers createDataSource until the superclass asks for the factory.
                setDataSourceFactory(new Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>>() {
                    @Override
                    public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> apply(Void input) {
                        return createDataSource();
                    }
                });
                result = true;
            }
        }

        return result;
    }

    @Override
    public void setDataSourceFactory(Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>> dataSourceFactory) {
        // Order matters: the old source must be removed while it is still referenced, and
        // initDimensions has to read the factory that super has just installed.
        clearDimensions();
        super.setDataSourceFactory(dataSourceFactory);
        initDimensions();
    }

    /**
     * The key is blockPosition and the value is contentPosition, so the argument order is the
     * reverse of the map order.
     */
    public void setPosition(int contentPosition, int blockPosition)
    {
        // append keeps the keys sorted, and a repeated blockPosition overwrites the earlier
        // contentPosition.
        positionMap.append(blockPosition,contentPosition);
    }

    public abstract void tagScreenViewInternal();

    public abstract void tagContentOpening(ContentLight content);

    /**
     * Null content is ignored. Otherwise the tag records the URL and whether the content was
     * already in read-later storage.
     */
    public void tagClickOnReadLaterButton(ContentLight content) {
        if (content != null) {
            AnalyticsHelper.tagClickOnReadLaterInContentList(this.readLaterHelper.contentAlreadyAddedInStorage(content), content.getUrl());
        }
    }

    /**
     * peekContent reads the initial-load event without marking it handled, so the screen view is
     * tagged only after a successful initial load, and the event stays available to other
     * observers.
     */
    public void tagScreenView() {
        Event<ResourceBase> event = getInitialLoadState().getValue();
        if (event != null && event.peekContent() != null && event.peekContent().isSuccess()) {
            tagScreenViewInternal();
        }
    }
}
