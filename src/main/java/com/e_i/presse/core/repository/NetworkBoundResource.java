/*
 * Merges a local database LiveData and a network call into one stream of Resource states. The
 * constructor publishes loading, reads the database once and asks shouldFetch. Without a fetch it
 * follows the database as success. Otherwise it shows database values as loading until createCall
 * answers. A successful response is saved on the disk thread and then re-read from the database as
 * success. A failure calls onFetchFailed and emits errors carrying the database data. Construction
 * must happen on the main thread because of setValue and addSource.
 */
package com.e_i.presse.core.repository;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.utils.ObjectUtils;

public abstract class NetworkBoundResource<ResultType, RequestResponse extends NetworkResponse> {
	public final AppExecutors appExecutors;

	public final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

	@MainThread
	public NetworkBoundResource(AppExecutors appExecutors) {
		this.appExecutors = appExecutors;
		// Loading with no data is shown until the database answers.
		result.setValue(Resource.loading(null));
		final LiveData<ResultType> dbSource = loadFromDb();
		result.addSource(dbSource, new Observer<ResultType>() {
			@Override
			public void onChanged(@Nullable ResultType data) {
				// The first database value only decides whether to fetch. Removing the source is
				// also required before re-adding it, because MediatorLiveData rejects adding the
				// same source with a different observer.
				result.removeSource(dbSource);
				if (shouldFetch(data)) {
					fetchFromNetwork(dbSource);
				} else {
					result.addSource(dbSource, new Observer<ResultType>() {
						@Override
						public void onChanged(@Nullable ResultType newData) {
							setValue(Resource.success(newData));
						}
					});
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
		final LiveData<RequestResponse> apiResponse = createCall();
		// During the fetch, database changes are shown as loading with the cached data.
		result.addSource(dbSource, new Observer<ResultType>() {
			@Override
			public void onChanged(@Nullable ResultType newData) {
				setValue(Resource.loading(newData));
			}
		});
		result.addSource(apiResponse, new Observer<RequestResponse>() {
			@Override
			public void onChanged(@Nullable final RequestResponse requestResponse) {
				// Both sources are dropped so that the old loading observer cannot overwrite the
				// success or error states added below.
				result.removeSource(apiResponse);
				result.removeSource(dbSource);
				if (requestResponse.successful) {
					appExecutors.diskIO().execute(new Runnable() {
						@Override
						public void run() {
							// Runs on the disk thread, then returns to the main thread because
							// addSource is main-thread-only.
							saveCallResult(requestResponse);
							appExecutors.mainThread().execute(new Runnable() {
								@Override
								public void run() {
									// A fresh loadFromDb LiveData is used so the emitted values
									// reflect the rows just saved.
									result.addSource(loadFromDb(), new Observer<ResultType>() {
										@Override
										public void onChanged(@Nullable ResultType newData) {
											setValue(Resource.success(newData));
										}
									});
								}
							});
						}
					});
				} else {
					onFetchFailed();
					result.addSource(dbSource, new Observer<ResultType>() {
						@Override
						public void onChanged(@Nullable ResultType newData) {
							setValue(Resource.error(requestResponse.errorMessage, requestResponse.returnCode, newData));
						}
					});
				}
			}
		});
	}

	@MainThread
	private void setValue(Resource<ResultType> newValue) {
		// Equal states are skipped, so observers are not notified twice for the same value.
		if (!ObjectUtils.equals(result.getValue(), newValue)) {
			result.setValue(newValue);
		}
	}

	@WorkerThread
	public abstract void saveCallResult(@NonNull RequestResponse item);

	@MainThread
	public abstract boolean shouldFetch(@Nullable ResultType data);

	@NonNull
	@MainThread
	public abstract LiveData<ResultType> loadFromDb();

	@NonNull
	@MainThread
	public abstract LiveData<RequestResponse> createCall();

	public void onFetchFailed() {
	}

	public LiveData<Resource<ResultType>> asLiveData() {
		return result;
	}
}
