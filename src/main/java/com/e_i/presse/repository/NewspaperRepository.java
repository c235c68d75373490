/*
 * Manages the products the user has downloaded, kept in preference storage, and fetches dated
 * editions from the server. Downloaded products can be added one at a time or in batches, removed
 * in batches, and read as LiveData or synchronously. getDatedEditions starts a new request on each
 * call and reports loading, success or one of two error kinds through its own LiveData.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.DownloadedProductsStorage;
import com.e_i.presse.webservice.newspaper.DatedEditionListWebservice;
import com.e_i.presse.webservice.newspaper.DatedEditionListWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.List;

/**
 * Handles dated editions and the products downloaded by the user
 */
public class NewspaperRepository extends RepositoryBase {
    public final AppExecutors appExecutors;
    /**
     * Storage for downloaded products; every add, remove and read method here goes through it.
     */
    public final DownloadedProductsStorage productsStorage;

    public NewspaperRepository(AppExecutors appExecutors, DownloadedProductsStorage productsStorage) {
        super(appExecutors);
        this.appExecutors = appExecutors;
        this.productsStorage = productsStorage;
    }

    public void addDownloadedProduct(DownloadedProductBase product) {
        productsStorage.addDownloadedProduct(product);
    }

    public void addDownloadedProducts(List<DownloadedProductBase> products) {
        // Uses the list form of addDownloadedProduct on the storage.
        productsStorage.addDownloadedProduct(products);
    }

    public void deleteDownloadProducts(List<DownloadedProductBase> products) {
        productsStorage.removeDownloadedProducts(products);
    }

    /**
     * Fetches productlist with all editions between dates described
     */
    public LiveData<ResourceBase<KioskProducts>> getDatedEditions(String from, String to, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<KioskProducts>> result = new MutableLiveData<>();

        startWebService(new DatedEditionListWebservice(from, to, new JsonWebserviceParameters(isUserAuthenticated), new DatedEditionListWebserviceListener() {
            @Override
            public void listProductParsed(KioskProducts kioskProducts) {
                result.postValue(new ResourceSuccess<>(kioskProducts));
            }

            @Override
            public void onServiceStarted(WebService webService) {
                // Loading is posted when the service starts; until then the returned LiveData
                // holds no value.
                result.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                ResourceError<KioskProducts> error;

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

    /**
     * Observable read of the stored list; getDownloadedProductsValue reads the same storage
     * synchronously.
     */
    public LiveData<List<DownloadedProductBase>> getDownloadedProducts() {
        return productsStorage.loadFromStorage();
    }

    public List<DownloadedProductBase> getDownloadedProductsValue() {
        return productsStorage.loadFromStorageSynchronized();
    }
}
