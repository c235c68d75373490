/*
 * Turns a data source factory into a LiveData paged list plus two load-state streams.
 * setDataSourceFactory, which the constructor also runs, first unregisters the current sources
 * from pagedListLiveData. It then asks for a new factory and registers a new paged list and new
 * initial and further load states on that same mediator. Because a mediator observes its sources
 * only while it has an active observer, load states reach the Event streams only while someone
 * observes getPagedList.
 */
package com.e_i.presse.core.view;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ListWithTotalSize;
import com.e_i.presse.core.repository.ResourceBase;

import java.util.Date;

/**
 * Base ViewModel exposing an item keyed paged list together with its initial and further load states.
 */
abstract public class ItemKeyedPagedListViewModelBase<K, T, L extends ListWithTotalSize> extends ViewModel {

    final public AppExecutors appExecutors;
    /**
     * Republishes the current paged list and also hosts the two load-state sources, so its
     * observers drive all three streams.
     */
    final public MediatorLiveData<PagedList<T>> pagedListLiveData;
    final public MutableLiveData<Event<ResourceBase>> initialLoadStateLiveData;
    final public MutableLiveData<Event<ResourceBase>> furtherLoadStateLiveData;
    /**
     * Set to the current time when an initial load ends without a network error. Reset to null
     * when it ends with one.
     */
    public Date lastRefresh;
    /**
     * The current sources, kept so that the next setDataSourceFactory or onCleared can remove them
     * from the mediator.
     */
    public LiveData<PagedList<T>> pagedList;
    public LiveData<ResourceBase> initialLoadState;
    public LiveData<ResourceBase> furtherLoadState;
    public ItemKeyedDataSourceBase.Factory<K, T, L> dataSourceFactory;

    /**
     * Used both as the initial load hint and as the page size, so the first load asks for exactly
     * one page.
     */
    abstract public int getPageSize();

    public ItemKeyedPagedListViewModelBase(Function<Void, ItemKeyedDataSourceBase.Factory<K, T, L>> dataSourceFactoryFactory, AppExecutors appExecutors) {
        super();
        this.appExecutors=appExecutors;
        pagedListLiveData = new MediatorLiveData<>();
        initialLoadStateLiveData=new MutableLiveData<>();
        furtherLoadStateLiveData=new MutableLiveData<>();
        // This runs from the constructor, so a subclass getPageSize is called before the subclass
        // constructor body and cannot rely on fields that body sets.
        setDataSourceFactory(dataSourceFactoryFactory);
    }

    private void initPagedList() {
        if (null != dataSourceFactory) {
            // With placeholders off, the list holds only loaded items and grows as pages arrive.
            PagedList.Config pagedListConfig = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(getPageSize())
                    .setPageSize(getPageSize())
                    .build();
            pagedList = (
                    new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig))
                    .setFetchExecutor(appExecutors.pagingThread())
                    .build();
            pagedListLiveData.addSource(pagedList, new Observer<PagedList<T>>() {
                @Override
                public void onChanged(@Nullable PagedList<T> ts) {
                    // postValue delivers on the main thread later, and two lists posted before
                    // delivery collapse into the last one.
                    if (null != ts) pagedListLiveData.postValue(ts);
                }
            });
        }
    }

    private void clearPagedList() {
        LiveData<PagedList<T>> oldList = pagedList;
        // On the first call no list exists yet, so nothing is removed.
        if (null != pagedListLiveData && null != oldList)
            pagedListLiveData.removeSource(oldList);
    }

    private void initInitialLoad() {
        if (null != dataSourceFactory) {
            // switchMap follows the factory's current data source. When the factory emits a new
            // data source, the stream switches to that source's initial load state.
            initialLoadState = Transformations.switchMap(dataSourceFactory.getDataSource(), new Function<ItemKeyedDataSourceBase<K, T, L>, LiveData<ResourceBase>>() {
                @Override
                public LiveData<ResourceBase> apply(ItemKeyedDataSourceBase<K, T, L> input) {
                    return input.getInitialLoadState();
                }
            });
            pagedListLiveData.addSource(initialLoadState, new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    if (null != resourceBase) {
                        // States still loading leave lastRefresh as it is. Only a finished load
                        // sets or clears it.
                        if (!resourceBase.isLoading()) {
                            if (resourceBase.isNetworkError()) {
                                //the refresh was not successful, clear the date
                                lastRefresh = null;
                            } else {
                                //remember the time of the successful refresh
                                lastRefresh = new Date();
                            }
                        }
                        // Every non-null state, loading ones included, is posted wrapped in a new
                        // Event.
                        initialLoadStateLiveData.postValue(new Event<>(resourceBase));
                    }
                }
            });
        }
    }

    private void clearInitialLoad() {
        LiveData<ResourceBase> oldLoadState = initialLoadState;
        if (null != pagedListLiveData && null != oldLoadState) pagedListLiveData.removeSource(oldLoadState);
    }

    private void initFurtherLoad() {
        if (null != dataSourceFactory) {
            // Tracks the further load state of whichever data source the factory currently
            // exposes, the same way as the initial load stream.
            furtherLoadState = Transformations.switchMap(dataSourceFactory.getDataSource(), new Function<ItemKeyedDataSourceBase<K, T, L>, LiveData<ResourceBase>>() {
                @Override
                public LiveData<ResourceBase> apply(ItemKeyedDataSourceBase<K, T, L> input) {
                    return input.getFurtherLoadState();
                }
            });
            pagedListLiveData.addSource(furtherLoadState, new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    if (null != resourceBase) {
                        // Unlike the initial load, these states do not touch lastRefresh.
                        furtherLoadStateLiveData.postValue(new Event<>(resourceBase));
                    }
                }
            });
        }
    }

    private void clearFurtherLoad() {
        LiveData<ResourceBase> oldLoadState = furtherLoadState;
        if (null != pagedListLiveData && null != oldLoadState) pagedListLiveData.removeSource(oldLoadState);
    }

    /**
     * Observing this is what activates the mediator and, with it, both load-state streams.
     */
    public LiveData<PagedList<T>> getPagedList() {
        return pagedListLiveData;
    }

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadStateLiveData;
    }

    public LiveData<Event<ResourceBase>> getFurtherLoadState() {
        return furtherLoadStateLiveData;
    }


    @Override
    public void onCleared() {
        // Unregistering the sources stops the mediator from observing them once the model is
        // discarded.
        clearPagedList();
        clearInitialLoad();
        clearFurtherLoad();
        super.onCleared();
    }

    public void setDataSourceFactory(Function<Void, ItemKeyedDataSourceBase.Factory<K, T, L>> dataSourceFactoryFactory) {
        // The old sources are removed first so they stop posting into the shared mediator. The
        // mediator keeps its last list until the new source emits.
        clearPagedList();
        clearInitialLoad();
        clearFurtherLoad();
        // The function's argument is unused here and receives null. If the function itself is
        // null, the factory becomes null and no new sources are registered.
        dataSourceFactory = (null != dataSourceFactoryFactory) ? dataSourceFactoryFactory.apply(null) : null;
        initPagedList();
        initInitialLoad();
        initFurtherLoad();
    }


}
