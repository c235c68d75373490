/*
 * Adapts LiveData-based page loads to the Paging library's page-keyed source, with integer page
 * keys starting at 1. loadInitial requests page 1 and loadAfter requests the next key. Each
 * request's LiveData is attached to a mediator on the main thread, its states are published to
 * initialLoadState or furtherLoadState, and converted items go to the Paging callback with the
 * next key. Appending stops once earlier pages cover the total size from the initial page, or the
 * key passes getMaxPage. The nested Factory publishes each data source it creates.
 */
package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.e_i.presse.core.AppExecutors;

import java.util.Collections;
import java.util.List;

public abstract class PageKeyedDataSourceBase<V, L extends ListWithTotalSize> extends PageKeyedDataSource<Integer, V> {

	/**
	 * Set from the first successful initial page. While it is 0, every loadAfter stops
	 * immediately.
	 */
	public int totalSize = 0;

	public boolean isUserAuthenticated;
	public AppExecutors appExecutors;

	public final MediatorLiveData<ResourceBase> initialLoadState;
	public final MediatorLiveData<ResourceBase> furtherLoadState;

	/**
	 * Receives page numbers: 1 from loadInitial, then 2, 3 and so on from loadAfter.
	 */
	public abstract LiveData<ResourceBase<L>> getPage(int offset, int pageSize);

	public PageKeyedDataSourceBase(boolean isUserAuthenticated, AppExecutors appExecutors) {
		this.isUserAuthenticated = isUserAuthenticated;
		this.appExecutors = appExecutors;
		initialLoadState = new MediatorLiveData<>();
		furtherLoadState = new MediatorLiveData<>();
	}

	public LiveData<ResourceBase> getInitialLoadState() {
		return initialLoadState;
	}

	public LiveData<ResourceBase> getFurtherLoadState() {
		return furtherLoadState;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, V> callback) {
		// getPage runs on the paging thread; only attaching the observer is moved to the main
		// thread, as addSource requires.
		final LiveData<ResourceBase<L>> liveData = getPage(1, params.requestedLoadSize);
		appExecutors.mainThread().execute(new Runnable() {
			@Override
			public void run() {
				initialLoadState.addSource(liveData, new Observer<ResourceBase<L>>() {
					@Override
					public void onChanged(@Nullable ResourceBase<L> data) {
						if (data != null) {
							if (!data.isLoading()) {
								initialLoadState.removeSource(liveData);
							}
							List<V> items = convertData(data, true);
							if(items != null) {
								// No previous key because pages are never prepended. The next key
								// 2 is given only if the first page had items; null ends paging.
								callback.onResult(items, null, items.size() > 0 ? 2 : null);
							}
						}
					}
				});
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, V> callback) {
		// Only load while earlier pages haven't covered the total size and the max page isn't exceeded
		if (((params.key -1) * params.requestedLoadSize < totalSize) && (getMaxPage() == null || params.key <= getMaxPage())) {
			furtherLoadState.postValue(new ResourceLoading<Void>());
			final LiveData<ResourceBase<L>> liveData = getPage(params.key, params.requestedLoadSize);
			appExecutors.mainThread().execute(new Runnable() {
				@Override
				public void run() {
					furtherLoadState.addSource(liveData, new Observer<ResourceBase<L>>() {
						@Override
						public void onChanged(@Nullable ResourceBase<L> data) {
							if (data != null) {
								if (!data.isLoading()) {
									// The observer detaches once a state that is not loading
									// arrives, so this request's later emissions are ignored.
									furtherLoadState.removeSource(liveData);
								}
								List<V> items = convertData(data, false);
								if(items != null) {
									// An empty page returns null as the next key, which stops
									// further appends.
									callback.onResult(items, items.size() > 0 ? params.key + 1 : null);
								}
							}
						}
					});
				}
			});
		} else {
			// An empty list with a null next key tells Paging the end has been reached.
			callback.onResult(Collections.<V>emptyList(), null);
		}
	}

	/**
	 * Highest page key loadAfter may request; null means no limit.
	 */
	public abstract Integer getMaxPage();

	@Override
	@SuppressWarnings("unchecked")
	public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, V> callback) {

	}

	/**
	 * Publishes the state to the matching load-state LiveData and returns items: the subclass's
	 * conversion for Success with data, an empty list for Success without data or NoData, and null
	 * otherwise. An initial Loading state also resets furtherLoadState to ResourceInitial.
	 * totalSize is taken only from the initial page.
	 */
	private List<V> convertData(@NonNull ResourceBase<L> data, boolean fromInitial) {
		if (fromInitial) {
			initialLoadState.postValue(data);

			if (data.isLoading()) {
				furtherLoadState.postValue(new ResourceInitial());
			}
		} else {
			furtherLoadState.postValue(data);
		}

		if (data.isSuccess()) {
			if (data.getData() != null) {
				if (fromInitial) {
					totalSize = data.getData().getTotalSize();
				}
				return convertSpecificData(data.getData(), fromInitial);
			} else {
				return Collections.emptyList();
			}
		} else if (data.isNoData()) {
			return Collections.emptyList();
		}
		return null;
	}

	public abstract List<V> convertSpecificData(@NonNull L responseData, boolean fromInitial);

	/**
	 * Builds data sources for Paging. Each new source is also posted to dataSourceLiveData so
	 * observers always reach the current one.
	 */
	public static abstract class Factory<V, L extends ListWithTotalSize> extends DataSource.Factory<Integer, V> {

		public final MutableLiveData<PageKeyedDataSourceBase<V, L>> dataSourceLiveData;
		public final boolean isUserAuthenticated;
		public final AppExecutors appExecutors;

		public Factory(boolean isUserAuthenticated, AppExecutors appExecutors) {
			this.isUserAuthenticated = isUserAuthenticated;
			this.appExecutors = appExecutors;
			dataSourceLiveData = new MutableLiveData<>();
		}

		@Override
		public DataSource<Integer, V> create() {
			PageKeyedDataSourceBase<V, L> source = createDataSource();
			// postValue is used because Paging may call create off the main thread.
			dataSourceLiveData.postValue(source);
			return source;
		}

		public abstract PageKeyedDataSourceBase<V, L> createDataSource();

		public LiveData<PageKeyedDataSourceBase<V, L>> getDataSource() {
			return dataSourceLiveData;
		}
	}
}
