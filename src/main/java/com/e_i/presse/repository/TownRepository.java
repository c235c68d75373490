/*
 * Looks up towns for a postal code through CitySearchWebservice and reports progress on a LiveData
 * created per call. The listener posts a loading value when the service starts, then either the
 * parsed town list or an error value. NetworkException and ConnectionException become
 * ResourceNetworkError, and every other failure becomes ResourceNoData.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.webservice.user.CitySearchWebservice;
import com.e_i.presse.webservice.user.CitySearchWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.List;

/**
 * Repository for loading town information from a postal code.
 */
public class TownRepository extends RepositoryBase {
    public TownRepository(AppExecutors appExecutors) {
        super(appExecutors);
    }

    /**
     * Retrieves the list of towns associated with the given postal code from the mobile API.
     *
     * @param postalCode the postal code to lookup.
     * @return the list of towns matching the postal code, wrapped in Resource
     */
    public LiveData<ResourceBase<List<Town>>> getTownsByPostalCode(String postalCode) {
        // Each lookup owns its LiveData, so several lookups in flight do not overwrite each
        // other's values. Values are set with postValue.
        MutableLiveData<ResourceBase<List<Town>>> result = new MutableLiveData<>();

        // The postal code is handed to the web service unchanged; no emptiness check is made here,
        // unlike the receipt check in PurchaseOrderRepository.
        startWebService(new CitySearchWebservice(postalCode, new CitySearchWebserviceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                result.postValue(new ResourceLoading<List<Town>>());
            }

            @Override
            public void onError(WebServiceException ex, WebService webService) {
                // Connection-level failures are kept apart from other failures so callers can tell
                // a network problem from a failed lookup.
                ResourceBase<List<Town>> errorType = (ex instanceof NetworkException || ex instanceof ConnectionException) ? new ResourceNetworkError<List<Town>>() : new ResourceNoData<List<Town>>();
                result.postValue(errorType);
            }

            @Override
            public void townListParsed(List<Town> townList) {
                // The parsed list is wrapped as is, so a null or empty list still arrives as a
                // success.
                result.postValue(new ResourceSuccess<>(townList));
            }

            @Override
            public void onServiceFinished(WebService webService) {
            }
        }));

        return result;
    }
}
