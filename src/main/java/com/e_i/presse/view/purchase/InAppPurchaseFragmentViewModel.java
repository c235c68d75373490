/*
 * Holds the state of the subscription offer screen and runs its two requests. The constructor
 * reads the current user, attaches the user stream as a source of the purchase mediator, and
 * starts the product information request; launchInAppPurchase later adds each billing result as a
 * further source. A request source is removed at its first non-loading result, and results are
 * re-posted for the fragment. A successful order is stored in the purchase order repository, and
 * the capabilities helper is then invalidated. The title and image URL are copied in by the
 * fragment and reused for the purchase, analytics and the success callback.
 */
package com.e_i.presse.view.purchase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchaseFragmentViewModel extends ViewModel {


    public final UserCapabilitiesHelper userCapabilitiesHelper;
    public final BillingHelper billingHelper;
    public final MutableLiveData<Boolean> hasUserAuthenticated;

    /**
     * Carries purchase results, and through its user source it also updates both authentication
     * LiveData; that observer only runs while this mediator has an active observer.
     */
    public final MediatorLiveData<ResourceBase<PurchaseOrderDto>> inAppPurchaseLiveData;
    public final MediatorLiveData<InAppProductInformation> inAppProductInformationLiveData;
    // repository to get the product information and store the purchase order
    public final PurchaseOrderRepository purchaseOrderRepository;
    /**
     * Set to false for a null user and true otherwise, on every emission of the user stream.
     */
    public final MutableLiveData<Boolean> isUserAuthenticated;

	public final String purchaseOrigin;
    /**
     * The last known user: read once from the stream in the constructor, then replaced whenever
     * the stream reports a different user.
     */
    public User userValue;
    // value stored to notify the user of the successful purchase
    public String productImageUrl;

    /**
     * Builds the fallback descriptions from five string resources; they are shown while the
     * product request is loading.
     */
    private List<String> getDefaultList() {
        Context context = BaseApplication.getApplication().getBaseContext();
        List<String> defaultList = new ArrayList<String>();
        defaultList.add(context.getString(R.string.inapp_label_description1));
        defaultList.add(context.getString(R.string.inapp_label_description2));
        defaultList.add(context.getString(R.string.inapp_label_description3));
        defaultList.add(context.getString(R.string.inapp_label_description4));
        defaultList.add(context.getString(R.string.inapp_label_description5));
        return defaultList;
    }

    /**
     * Empty until the fragment stores a product title; it is sent to billing and used to build the
     * analytics product bundle.
     */
    public String inAppProductTitle;

    private void getInAppProductInfo() {

        // execute request
        final LiveData<Resource<InAppProductInformation>> liveData = this.purchaseOrderRepository.getPurchaseInformation(SessionData.isUserAuthenticated());

        // observe the outcome
        this.inAppProductInformationLiveData.addSource(liveData, new Observer<Resource<InAppProductInformation>>() {

            @Override
            public void onChanged(@Nullable Resource<InAppProductInformation> resource) {
                if (resource != null) {
                    // LOADING posts a placeholder with an empty title and image and the default
                    // list. Any other status detaches the source, so later emissions are ignored,
                    // and a failed or data-less result posts nothing, leaving the last posted
                    // value shown.
                    if (resource.status != Status.LOADING) {
                        inAppProductInformationLiveData.removeSource(liveData);
                        if (resource.status == Status.SUCCESS && resource.data != null) {
                            inAppProductInformationLiveData.postValue(resource.data);
                        }
                    } else {
                        inAppProductInformationLiveData.postValue(new InAppProductInformation("", "", getDefaultList()));
                    }
                }
            }
        });
    }

    public LiveData<InAppProductInformation> getInAppProductInformation() {
        return this.inAppProductInformationLiveData;
    }

    public LiveData<ResourceBase<PurchaseOrderDto>> getInAppPurchase() {
        return this.inAppPurchaseLiveData;
    }

    public String getProductImageUrl() {
        return this.productImageUrl;
    }

    public User getUserValue() {
        return userValue;
    }

    public LiveData<Boolean> hasUserAuthenticated() {
        return this.hasUserAuthenticated;
    }

    public LiveData<Boolean> isUserAuthenticated() {
        return this.isUserAuthenticated;
    }

    public void launchInAppPurchase(@NonNull Activity activity, boolean isUserAuthenticated) {

        // The title sent is the one the fragment last stored, and purchaseOrigin is the value
        // given to the factory.
        final LiveData<ResourceBase<PurchaseOrderDto>> liveData = this.billingHelper.purchase(activity, isUserAuthenticated, this.inAppProductTitle,purchaseOrigin);

        // observe the outcome
        this.inAppPurchaseLiveData.addSource(liveData, new Observer<ResourceBase<PurchaseOrderDto>>() {

            @Override
            public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> resource) {
                if (resource != null) {
                    // Each call adds its own source and removes it at the first non-loading
                    // result; loading emissions reach the fragment as a fresh ResourceLoading.
                    if (!resource.isLoading()) {
                        inAppPurchaseLiveData.removeSource(liveData);
                        if (resource.isSuccess() && resource.getData() != null) {
                            final PurchaseOrderDto orderDto = resource.getData();
                            // Only an order with a purchaseOrder is stored, and the capabilities
                            // helper is invalidated right after storing it; the result is
                            // forwarded either way.
                            if (orderDto.purchaseOrder != null) {
                                // set the order
                                purchaseOrderRepository.setPurchaseOrder(orderDto.purchaseOrder);
                                userCapabilitiesHelper.invalidate();
                            }
                        }
                        // forward the payload to the caller activity / fragment
                        inAppPurchaseLiveData.postValue(resource);
                    } else {
                        // forward the payload to the caller activity / fragment
                        inAppPurchaseLiveData.postValue(new ResourceLoading<PurchaseOrderDto>());
                    }
                }
            }
        });
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public void setProductTitle(String inAppProductTitle) {
        this.inAppProductTitle = inAppProductTitle;
    }


    public void tagSuccessfulPurchase(String orderId, Double price) {

        // The bundle comes from the billing helper, built from the stored title and the price the
        // order reported.
        AnalyticsHelper.tagUserHasPurchaseProduct(billingHelper.getProductBundle(this.inAppProductTitle, price), purchaseOrigin, orderId);


    }

    private InAppPurchaseFragmentViewModel(@NonNull PurchaseOrderRepository purchaseOrderRepository,
                                           @NonNull UserRepository userRepository,
                                           @NonNull BillingHelper billingHelper,
                                           @NonNull UserCapabilitiesHelper userCapabilitiesHelper,
										   String purchaseOrigin) {
        this.purchaseOrderRepository = purchaseOrderRepository;
        this.billingHelper = billingHelper;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.hasUserAuthenticated = new MutableLiveData<>();
        this.isUserAuthenticated = new MutableLiveData<>();
        this.inAppPurchaseLiveData = new MediatorLiveData<>();
        this.inAppProductInformationLiveData = new MediatorLiveData<>();

        // check if the user has authenticated
        final LiveData<User> userLiveData = userRepository.getCurrentUser();

        // This is taken before observing, so if the stream has no value yet it is null, and the
        // first non-null emission then counts as a change and posts hasUserAuthenticated.
        this.userValue = userLiveData.getValue();

        this.inAppPurchaseLiveData.addSource(userLiveData, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {

                // A change is null to a user, or a known user to one that is not equal. Example:
                // snapshot user A, emission B sets userValue to B and posts true; a later emission
                // of B posts nothing.
                if ((userValue == null && user != null) ||
                        (userValue != null && !userValue.equals(user))) {
                    userValue = user;
                    hasUserAuthenticated.postValue(true);
                }
                isUserAuthenticated.postValue(user == null ? false : true);
            }
        });

        this.inAppProductTitle = "";
		this.purchaseOrigin = purchaseOrigin;
        this.productImageUrl = "";
        // Runs last, after every LiveData field exists, because its observer posts to
        // inAppProductInformationLiveData.
        getInAppProductInfo();
    }

    /**
     * Reads the repositories and helpers from the application once, when the fragment builds the
     * factory.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final PurchaseOrderRepository purchaseOrderRepository;
        public final UserRepository userRepository;
        public final BillingHelper  billingHelper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
		public final String origin;

        public Factory(@NonNull BaseApplication application, String purchaseOrigin) {
            this.purchaseOrderRepository = application.getOrderRepository();
            this.userRepository = application.getUserRepository();
            this.billingHelper = application.getBillingHelper();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.origin = purchaseOrigin;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

            // Builds this view model whatever modelClass is requested; the unchecked cast assumes
            // the caller asked for InAppPurchaseFragmentViewModel.
            return (T) new InAppPurchaseFragmentViewModel(
                    this.purchaseOrderRepository,
                    this.userRepository,
                    this.billingHelper,
                    this.userCapabilitiesHelper,
                    origin);
        }
    }
}
