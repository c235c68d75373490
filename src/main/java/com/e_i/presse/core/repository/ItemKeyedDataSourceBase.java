/*
 * Adapts LiveData-based page loads to the Paging library's item-keyed source. Subclasses supply
 * getPage, the key of each item, and whether more pages remain. loadInitial and loadAfter call
 * getPage, attach its LiveData to a mediator on the main thread, publish each state to
 * initialLoadState or furtherLoadState, and pass converted items to the Paging callback. The
 * source is detached once a state that is not loading arrives. The nested Factory publishes each
 * new data source through LiveData so observers can follow that source's load states.
 */
package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.ItemKeyedDataSource;

import com.e_i.presse.core.AppExecutors;

import java.util.Collections;
import java.util.List;

public abstract class ItemKeyedDataSourceBase<K, V, L extends ListWithTotalSize> extends ItemKeyedDataSource<K, V> {

	/**
	 * Updated only from a successful initial page; stays 0 until one arrives.
	 */
	public int totalSize = 0;

	public boolean isUserAuthenticated;
	public AppExecutors appExecutors;

	public final MediatorLiveData<ResourceBase> initialLoadState;
	public final MediatorLiveData<ResourceBase> furtherLoadState;

	/**
	 * keyLast is null for the initial load and the last loaded item's key afterwards.
	 */
	public abstract LiveData<ResourceBase<L>> getPage(K keyLast, int pageSize);
	public abstract K getKeyFromValue(V value);
	public abstract boolean hasMorePagesToLoad(K keyLast);

	public ItemKeyedDataSourceBase(boolean isUserAuthenticated, AppExecutors appExecutors) {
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
	public void loadInitial(@NonNull LoadInitialParams<K> params, @NonNull LoadInitialCallback<V> callback) {
		// getPage is called on the paging thread, but addSource must run on the main thread, so
		// only the observer attachment is moved there.
		final LiveData<ResourceBase<L>> liveData = getPage(null, params.requestedLoadSize);
		appExecutors.mainThread().execute(new Runnable() {
			@Override
			public void run() {
				initialLoadState.addSource(liveData, new Observer<ResourceBase<L>>() {
					@Override
					public void onChanged(@Nullable ResourceBase<L> data) {
						if (data != null) {
							// The observer stays attached through loading states and detaches on
							// the first final state, so later emissions of that LiveData are
							// ignored.
							if (!data.isLoading()) {
								initialLoadState.removeSource(liveData);
							}
							List<V> items = convertData(data, true);
							// convertData returns null for loading and error states, so the
							// callback is invoked only for success or no-data.
							if (items != null) {
								callback.onResult(items);
							}
						}
					}
				});
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadAfter(@NonNull LoadParams<K> params, @NonNull LoadCallback<V> callback) {
		// When the subclass reports no more pages, an empty list tells Paging that appending has
		// ended.
		if (hasMorePagesToLoad(params.key)) {
			// postValue is used because loadAfter runs off the main thread.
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
									furtherLoadState.removeSource(liveData);
								}
								List<V> items = convertData(data, false);
								if (items != null) {
									callback.onResult(items);
								}
							}
						}
					});
				}
			});
		} else {
			callback.onResult(Collections.emptyList());
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadBefore(@NonNull LoadParams<K> params, @NonNull LoadCallback<V> callback) {

	}

	@Override
	@NonNull
	public K getKey(@NonNull V item) {
		return getKeyFromValue(item);
	}

	/**
	 * Publishes the state, then maps it to items. For example, an initial Loading state sets
	 * initialLoadState to Loading, resets furtherLoadState to ResourceInitial and returns null. A
	 * Success carrying data stores its total size (initial load only) and returns the subclass's
	 * conversion. Success without data, or NoData, returns an empty list. Any other state returns
	 * null.
	 */
	private List<V> convertData(@NonNull ResourceBase<L> data, boolean fromInitial) {
		if (fromInitial) {
			initialLoadState.postValue(data);

			if (data.isLoading()) {
				// Clears any earlier append state while a new initial load is running.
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
	 * Paging calls create for every new generation of data. Each created source is also posted to
	 * dataSourceLiveData so the UI can observe the current source.
	 */
	public static abstract class Factory<K, V, L extends ListWithTotalSize> extends DataSource.Factory<K, V> {

		public final MutableLiveData<ItemKeyedDataSourceBase<K, V, L>> dataSourceLiveData;
		public final boolean isUserAuthenticated;
		public final AppExecutors appExecutors;

		public Factory(boolean isUserAuthenticated, AppExecutors appExecutors) {
			this.isUserAuthenticated = isUserAuthenticated;
			this.appExecutors = appExecutors;
			dataSourceLiveData = new MutableLiveData<>();
		}

		@Override
		public DataSource<K, V> create() {
			ItemKeyedDataSourceBase<K, V, L> source = createDataSource();
			// postValue is used because create can be called from a background thread.
			dataSourceLiveData.postValue(source);
			return source;
		}

		public abstract ItemKeyedDataSourceBase<K, V, L> createDataSource();

		public LiveData<ItemKeyedDataSourceBase<K, V, L>> getDataSource() {
			return dataSourceLiveData;
		}
	}
}
