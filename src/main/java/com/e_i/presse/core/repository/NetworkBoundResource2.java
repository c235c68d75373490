/*
 * Keeps a database LiveData and a network call in step, publishing ResourceBase states:
 * ResourceLoading, ResourceSuccess and ResourceError. The database is read once on construction,
 * and shouldFetch decides between trusting it and calling the network. A successful response is
 * written by saveCallResult on the disk executor, after which a new database query feeds success
 * states. A failed response triggers onFetchFailed, and database values are then wrapped as errors
 * carrying the response's message and return code. The constructor and callbacks use
 * main-thread-only LiveData methods.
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

public abstract class NetworkBoundResource2<ResultType, RequestResponse extends NetworkResponse<ResultType>> {
    public final AppExecutors appExecutors;

    public final MediatorLiveData<ResourceBase<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource2(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // Observers see a loading state with no data before the database has answered.
        result.setValue(new ResourceLoading<>());
        final LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(@Nullable ResultType data) {
                // Detaching before re-adding is needed because MediatorLiveData throws if the same
                // source is added again with a different observer.
                result.removeSource(dbSource);
                if (shouldFetch(data)) {
                    fetchFromNetwork(dbSource);
                } else {
                    result.addSource(dbSource, new Observer<ResultType>() {
                        @Override
                        public void onChanged(@Nullable ResultType newData) {
                            // No fetch needed, so every later database change is passed on as
                            // success.
                            setValue(new ResourceSuccess<>(newData));
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<RequestResponse> apiResponse = createCall();
        // While the call runs, each database emission is republished as loading with that data
        // attached.
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(@Nullable ResultType newData) {
                setValue(new ResourceLoading<>(newData));
            }
        });
        result.addSource(apiResponse, new Observer<RequestResponse>() {
            @Override
            public void onChanged(@Nullable final RequestResponse requestResponse) {
                // Both sources are removed on the first response, so later emissions of this call
                // and the loading observer no longer reach result.
                result.removeSource(apiResponse);
                result.removeSource(dbSource);
                if (requestResponse.successful) {
                    appExecutors.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // This write happens on the disk executor. Only after it finishes is
                            // the database queried again, so the success value includes the saved
                            // data.
                            saveCallResult(requestResponse);
                            appExecutors.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Back on the main thread, because addSource may not be called
                                    // elsewhere.
                                    result.addSource(loadFromDb(), new Observer<ResultType>() {
                                        @Override
                                        public void onChanged(@Nullable ResultType newData) {
                                            setValue(new ResourceSuccess<>(newData));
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
                            // Each database value during the error state carries the failure's
                            // message and return code, for example -1 for a network failure.
                            setValue(new ResourceError<>(requestResponse.errorMessage, requestResponse.returnCode, newData));
                        }
                    });
                }
            }
        });
    }

    @MainThread
    private void setValue(ResourceBase<ResultType> newValue) {
        // States equal to the current value are not set again.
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

    public LiveData<ResourceBase<ResultType>> asLiveData() {
        return result;
    }
}
