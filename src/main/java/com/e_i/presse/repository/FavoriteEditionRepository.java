/*
 * Holds the user's chosen favorite edition in preference storage and fetches the list of available
 * editions from the server. Each list request gets its own LiveData, which moves from loading to
 * success or to one of two error states. The favorite itself can be read as observable LiveData or
 * as a synchronous value from the same storage.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.FavoriteEditionStorage;
import com.e_i.presse.webservice.newspaper.FavoriteEditionListWebService;
import com.e_i.presse.webservice.newspaper.FavoriteEditionWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.LinkedHashMap;
import java.util.List;

public class FavoriteEditionRepository extends RepositoryBase {
    /**
     * Preference storage for the single favorite edition.
     */
    public FavoriteEditionStorage storage;

    public FavoriteEditionRepository(AppExecutors appExecutors, FavoriteEditionStorage storage) {
        super(appExecutors);

        this.storage = storage;
    }

    public LiveData<Edition> getFavoriteEdition() {
        return storage.loadFromStorage();
    }

    /**
     * Synchronous read of the same storage behind getFavoriteEdition.
     */
    public Edition getFavoriteEditionValue(){
        return storage.loadFromStorageSynchronized();
    }

    /**
     * Returns the list of favorite editions from server
     */
    public LiveData<ResourceBase<LinkedHashMap<String, List<Edition>>>> getFavoriteEditionsList(boolean isUserAuthenticated) {
        // LinkedHashMap keeps its keys in the insertion order the parser used, so the grouping
        // order reaches observers unchanged.
        final MutableLiveData<ResourceBase<LinkedHashMap<String, List<Edition>>>> result = new MutableLiveData<>();

        startWebService(new FavoriteEditionListWebService(new JsonWebserviceParameters(isUserAuthenticated), new FavoriteEditionWebserviceListener() {
            @Override
            public void favoriteEditionListParsed(LinkedHashMap<String, List<Edition>> favoriteEditions) {
                result.postValue(new ResourceSuccess<>(favoriteEditions));
            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                // Network and connection failures map to ResourceNetworkError; any other error
                // maps to ResourceNoData.
                if(e instanceof NetworkException || e instanceof ConnectionException){
                    result.postValue(new ResourceNetworkError<>());
                }else{
                    result.postValue(new ResourceNoData<>());
                }
            }

            @Override
            public void onServiceStarted(WebService webService) {
                // Loading is posted only when the service reports that it started, so the LiveData
                // holds no value before that.
                result.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }
        }));

        return result;
    }

    public void saveFavoriteEdition(Edition edition) {
        // Overwrites the stored favorite, which is the same storage that getFavoriteEdition
        // observes.
        storage.saveToStorage(edition);
    }
}
