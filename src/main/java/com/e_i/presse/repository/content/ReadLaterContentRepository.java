/*
 * Reads and writes read-later data through a local store, passed straight through, and through two
 * web services. One service turns a list of relative URLs into content summaries, and the other
 * synchronises a read-later list with the server. Each remote call builds a new MutableLiveData,
 * starts the service through the base repository and returns that LiveData. The listener then
 * fills it with a loading state followed by a success, no-data or network-error state.
 */
package com.e_i.presse.repository.content;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.ReadLaterContentStorage;
import com.e_i.presse.webservice.readlater.ReadLaterListWebService;
import com.e_i.presse.webservice.readlater.ReadLaterListWebServiceListener;
import com.e_i.presse.webservice.readlater.ReadLaterSynchronizationWebService;
import com.e_i.presse.webservice.readlater.ReadLaterSynchronizationWebServiceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;
import java.util.List;

public class ReadLaterContentRepository extends RepositoryBase {

    public final ReadLaterContentStorage storage;

    public ReadLaterContentRepository(AppExecutors executors, ReadLaterContentStorage storage) {
        super(executors);
        this.storage = storage;
    }

    /**
     * The relative URLs go to the web service, and the authentication flag shapes the request
     * parameters. Observers get ResourceLoading when the service starts, then a final state from
     * the parse or error callback.
     */
    public LiveData<ResourceBase<List<ContentLight>>> getReadLaterContentList(boolean isUserAuthenticated, List<String> relativeUrls) {
        MutableLiveData<ResourceBase<List<ContentLight>>> liveData = new MutableLiveData<>();
        ReadLaterListWebService webService = new ReadLaterListWebService(relativeUrls, new JsonWebserviceParameters(isUserAuthenticated), new ReadLaterListWebServiceListener() {
            @Override
            public void readLaterListParsed(List<ContentLight> list) {
                // postValue can be called from any thread. A null or empty list becomes
                // ResourceNoData instead of an empty success.
                liveData.postValue(list != null && !list.isEmpty() ? new ResourceSuccess<>(list) : new ResourceNoData<>());
            }

            @Override
            public void onServiceStarted(WebService webService) {
                liveData.postValue(new ResourceLoading<>());
            }

            // Nothing is posted here, so the last state observers see is the one set by the parse
            // or error callback.
            @Override
            public void onServiceFinished(WebService webService) {

            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                // Only NetworkException and ConnectionException map to ResourceNetworkError, which
                // lets connectivity problems be told apart. Every other service failure is
                // reported as ResourceNoData.
                liveData.postValue(e instanceof NetworkException || (e instanceof ConnectionException) ? new ResourceNetworkError<>() : new ResourceNoData<>());
            }
        });
        startWebService(webService);
        return liveData;
    }

    public LiveData<List<ReadLaterContent>> getReadLaterContents() {
        // Returns the store's own LiveData, so observers follow the stored list directly.
        return storage.loadFromStorage();
    }

    public void setReadLaterContents(ArrayList<ReadLaterContent> readLaterContents) {
        // Replaces the stored list with the given one.
        storage.saveToStorage(readLaterContents);
    }

    public LiveData<ResourceBase<List<ReadLaterContent>>> synchronizeReadLaterContentList(List<ReadLaterContent> list, boolean isUserAuthenticated) {
        MutableLiveData<ResourceBase<List<ReadLaterContent>>> liveData = new MutableLiveData<>();
        ReadLaterSynchronizationWebService webService = new ReadLaterSynchronizationWebService(list, new JsonWebserviceParameters(isUserAuthenticated), new ReadLaterSynchronizationWebServiceListener() {
            @Override
            public void ReadLaterSynchronizationParsed(List<ReadLaterContent> list) {
                // Unlike the list fetch, the parsed list is wrapped in ResourceSuccess even when
                // it is null or empty.
                liveData.postValue(new ResourceSuccess<>(list));
            }

            @Override
            public void onServiceStarted(WebService webService) {
                liveData.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                // Uses the same error mapping as the list fetch: connectivity failures become
                // ResourceNetworkError and anything else becomes ResourceNoData.
                liveData.postValue(e instanceof NetworkException || (e instanceof ConnectionException) ? new ResourceNetworkError<>() : new ResourceNoData<>());
            }
        });
        startWebService(webService);
        return liveData;
    }

}
