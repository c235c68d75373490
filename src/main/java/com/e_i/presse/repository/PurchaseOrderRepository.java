/*
 * Gives the purchase screens a stored purchase order, the in-app product information and a receipt
 * check against the server. getPurchaseOrder(receipt, ...) starts a ReceiptValidationWebservice
 * and turns its listener callbacks into loading, success or error values on a fresh LiveData.
 * getPurchaseInformation builds a NetworkBoundResource whose hooks read and write
 * inAppProductInformationStorage. Those hooks decide whether to refetch from the in-memory
 * lastUpdate stamp. The stored order is read and written directly through storage, with no network
 * step.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.InAppProductInformationStorage;
import com.e_i.presse.storage.preferences.PurchaseOrderStorage;
import com.e_i.presse.webservice.purchase.InAppProductInformationWebService;
import com.e_i.presse.webservice.purchase.InAppProductInformationWebServiceListener;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.e_i.presse.webservice.purchase.ReceiptValidationWebservice;
import com.e_i.presse.webservice.purchase.ReceiptValidationWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.Date;

public class PurchaseOrderRepository extends RepositoryBase {
    public final AppExecutors appExecutors;
    public final PurchaseOrderStorage storage;
    public final InAppProductInformationStorage inAppProductInformationStorage;

    /**
     * Time of the last successful product-information save, kept only in memory. It starts null,
     * so the first getPurchaseInformation call on each repository instance fetches from the
     * network.
     */
    public Date lastUpdate = null;
    /**
     * Freshness window for product information. With lastUpdate at 10:00, a check at 10:14 keeps
     * the stored copy and one at 10:16 refetches. At exactly 10:15 Date.after is false, so there
     * is no fetch yet.
     */
    public static final int CACHE_IN_MINUTES = 15;

    @SuppressWarnings("SameParameterValue")
    public PurchaseOrderRepository(AppExecutors appExecutors, PurchaseOrderStorage storage, InAppProductInformationStorage inAppProductInformationStorage) {
        super(appExecutors);
        this.appExecutors = appExecutors;
        this.storage = storage;
        this.inAppProductInformationStorage = inAppProductInformationStorage;
    }

    /**
     * Reads the locally stored order through storage; nothing here contacts the server.
     */
    public LiveData<PurchaseOrder> getPurchaseOrder() {
        return storage.loadFromStorage();
    }

    /**
     * Validates a store receipt against the server. Each call makes a new LiveData, so every
     * caller observes only its own request. Values arrive through postValue, so they may be
     * produced off the main thread.
     */
    public LiveData<ResourceBase<PurchaseOrderDto>> getPurchaseOrder(String receipt, boolean showNonPayAds) {
        MutableLiveData<ResourceBase<PurchaseOrderDto>> result = new MutableLiveData<>();

        // An empty receipt short-circuits: an error with the localized store-data message and
        // result code 0 is posted, and no request is started.
        if (StringUtils.isEmpty(receipt)) {
            String errorMessage = BaseApplication.getApplication().getString(R.string.inapp_message_playstore_data_issue);
            result.postValue(new ResourceError<PurchaseOrderDto>(errorMessage,0));
        }
        else {

            startWebService(new ReceiptValidationWebservice(receipt, new JsonWebserviceParameters(showNonPayAds), new ReceiptValidationWebserviceListener() {
                @Override
                public void receiptValidationParsed(PurchaseOrderDto purchaseOrderDto) {
                    result.postValue(new ResourceSuccess<PurchaseOrderDto>(purchaseOrderDto));
                }

                @Override
                public void receiptValidationFailed(int resultCode, String message) {
                    // A refusal reported by the receipt service keeps the server's own code and
                    // message. The results built in onError carry neither.
                    result.postValue(new ResourceError<PurchaseOrderDto>(message, resultCode));
                }

                @Override
                public void onServiceStarted(WebService webService) {
                    result.postValue(new ResourceLoading<PurchaseOrderDto>());
                }

                @Override
                public void onError(WebServiceException ex, WebService webService) {
                    // Network and connection failures map to ResourceNetworkError, and any other
                    // WebServiceException becomes ResourceNoData. The declared type shows
                    // ResourceNoData is a ResourceError subtype.
                    ResourceError<PurchaseOrderDto> errorType = !(ex instanceof NetworkException) && !(ex instanceof ConnectionException) ? new ResourceNoData<PurchaseOrderDto>() : new ResourceNetworkError<PurchaseOrderDto>();
                    result.postValue(errorType);
                }

                @Override
                public void onServiceFinished(WebService webService) {
                }
            }));

        }

        return result;
    }

    public LiveData<Resource<InAppProductInformation>> getPurchaseInformation(boolean showNonPayAds) {
        // The four overrides are the hooks of NetworkBoundResource, and asLiveData exposes the
        // resulting stream of Resource values to the caller.
        return new NetworkBoundResource<InAppProductInformation, NetworkResponse<InAppProductInformation>>(appExecutors) {
            @Override
            public void saveCallResult(@NonNull NetworkResponse<InAppProductInformation> item) {
                // Only a successful response with a non-null result is stored and stamps
                // lastUpdate. A failure leaves the old stamp, so the next call is still due to
                // fetch.
                if (item.successful && item.result != null) {
                    lastUpdate=new Date();
                    inAppProductInformationStorage.saveToStorage(item.result);
                }
            }

            @Override
            public boolean shouldFetch(@Nullable InAppProductInformation data) {
                // The cached data argument is not consulted. The decision rests only on the
                // lastUpdate stamp and the 15-minute window.
                return (lastUpdate==null) || new Date().after(DateUtils.addMinutesToDate(lastUpdate,CACHE_IN_MINUTES));
            }

            @NonNull
            @Override
            public LiveData<InAppProductInformation> loadFromDb() {
                return inAppProductInformationStorage.loadFromStorage();
            }

            @NonNull
            @Override
            public LiveData<NetworkResponse<InAppProductInformation>> createCall() {
                MutableLiveData<NetworkResponse<InAppProductInformation>> result = new MutableLiveData<>();
                // No loading value is posted from onServiceStarted here. The parsed information,
                // or the exception, is wrapped in a NetworkResponse, whose successful flag and
                // result saveCallResult checks.
                startWebService(new InAppProductInformationWebService(new JsonWebserviceParameters(showNonPayAds), new InAppProductInformationWebServiceListener() {
                    @Override
                    public void purchaseInformationParsed(InAppProductInformation inAppProductInformation) {
                        result.postValue(new NetworkResponse<>(inAppProductInformation));
                    }

                    @Override
                    public void onServiceStarted(WebService webService) {
                    }

                    @Override
                    public void onError(WebServiceException ex, WebService webService) {
                        result.postValue(new NetworkResponse<InAppProductInformation>(ex));
                    }

                    @Override
                    public void onServiceFinished(WebService webService) {
                    }
                }));
                return result;
            }
        }.asLiveData();
    }

    /**
     * Overwrites the stored order, which getPurchaseOrder() reads back from the same storage.
     */
    public void setPurchaseOrder(PurchaseOrder order) {
        storage.saveToStorage(order);
    }


}
