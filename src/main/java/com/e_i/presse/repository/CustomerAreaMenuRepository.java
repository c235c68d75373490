/*
 * Fetches the groups of the customer area menu and reports the request's progress through one
 * LiveData per call. The webservice is started through the base class. Its listener posts loading
 * when the request starts, success with the parsed groups, or an error state chosen from the
 * exception type. Finishing the service posts nothing, since the parsed or error callback already
 * gives the final state.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenuGroup;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.user.CustomerAreaMenuWebservice;
import com.e_i.presse.webservice.user.CustomerAreaMenuWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.List;

public class CustomerAreaMenuRepository extends RepositoryBase {
    public CustomerAreaMenuRepository(AppExecutors appExecutors) {
        super(appExecutors);
    }

    public LiveData<ResourceBase<List<CustomerAreaMenuGroup>>> getMenuForCustomerArea(boolean isUserAuthenticated) {
        // A new LiveData per call keeps results of concurrent requests separate.
        final MutableLiveData<ResourceBase<List<CustomerAreaMenuGroup>>> customerAreaMenuLiveData = new MutableLiveData<>();

        CustomerAreaMenuWebservice wsCustomerAreaMenu = new CustomerAreaMenuWebservice(
                new JsonWebserviceParameters(isUserAuthenticated), new CustomerAreaMenuWebserviceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                // Loading is posted only once the service reports that it has started.
                customerAreaMenuLiveData.postValue(new ResourceLoading<List<CustomerAreaMenuGroup>>());
            }

            @Override
            public void onServiceFinished(WebService webService) {}

            @Override
            public void onError(WebServiceException e, WebService webService) {
                // Network and connection exceptions give a network error; every other exception is
                // reported as no data.
                if(( e instanceof NetworkException) || (e instanceof ConnectionException)) {
                    customerAreaMenuLiveData.postValue(new ResourceNetworkError<List<CustomerAreaMenuGroup>>());
                }else {
                    customerAreaMenuLiveData.postValue(new ResourceNoData<List<CustomerAreaMenuGroup>>());
                }
            }

            @Override
            public void customerAreaMenuParsed(List<CustomerAreaMenuGroup> customerAreaMenuGroups) {
                // The parsed list is passed on as it is.
                customerAreaMenuLiveData.postValue(new ResourceSuccess<>(customerAreaMenuGroups));
            }
        });
        startWebService(wsCustomerAreaMenu);

        return customerAreaMenuLiveData;
    }
}
