/*
 * Fetches the available notification models from the server and keeps the user's subscribed models
 * in preference storage. The subscribed list is loaded as LiveData once, in the constructor, and
 * that same instance is returned to every caller. The synchronous getter reads storage on each
 * call. Saving new subscriptions writes to the same storage that backs the shared LiveData.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.NotificationModelsStorage;
import com.e_i.presse.webservice.notificationmodel.NotificationModelListWebservice;
import com.e_i.presse.webservice.notificationmodel.NotificationModelListWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.List;

/**
 * Handles notification models (and what they represent)
 */
public class NotificationModelRepository extends RepositoryBase {
    public final AppExecutors appExecutors;
    public final NotificationModelsStorage notificationModelsStorage;
    /**
     * Created once in the constructor, so every observer of getSubscribedNotificationModels shares
     * one LiveData.
     */
    public final LiveData<List<NotificationModel>> liveData;

    public NotificationModelRepository(AppExecutors appExecutors, NotificationModelsStorage notificationModelsStorage) {
        super(appExecutors);

        this.appExecutors = appExecutors;
        this.notificationModelsStorage = notificationModelsStorage;

        // Loaded before any request, so subscribed models are available offline from storage
        // alone.
        this.liveData = notificationModelsStorage.loadFromStorage();
    }

    /**
     * Each call starts a new request and returns its own LiveData, which moves from loading to
     * success or an error.
     */
    public LiveData<ResourceBase<List<NotificationModel>>> getNotificationModels(boolean isUserAuthenticated) {
        MutableLiveData<ResourceBase<List<NotificationModel>>> result = new MutableLiveData<>();

        startWebService(new NotificationModelListWebservice(new JsonWebserviceParameters(isUserAuthenticated), new NotificationModelListWebserviceListener() {

            @Override
            public void notificationModelParsed(List<NotificationModel> notificationModels) {
                result.postValue(new ResourceSuccess<>(notificationModels));
            }

            @Override
            public void onServiceStarted(WebService webService) {
                result.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                ResourceError<List<NotificationModel>> error;

                // Network and connection failures become ResourceNetworkError; any other
                // WebServiceException becomes ResourceNoData.
                if (e instanceof NetworkException || e instanceof ConnectionException) {
                    error = new ResourceNetworkError<>();
                } else {
                    error = new ResourceNoData<>();
                }

                result.postValue(error);
            }
        }));

        return result;
    }

    public LiveData<List<NotificationModel>> getSubscribedNotificationModels() {
        return liveData;
    }

    public List<NotificationModel> getSubscribedNotificationModelsValue() {
        // Reads storage directly instead of using the current value of the cached liveData.
        return notificationModelsStorage.loadFromStorageSynchronized();
    }

    public void setSubscribedNotificationModels(List<NotificationModel> newModels) {
        // Replaces the whole stored list in the storage behind liveData.
        notificationModelsStorage.saveToStorage(newModels);
    }
}
