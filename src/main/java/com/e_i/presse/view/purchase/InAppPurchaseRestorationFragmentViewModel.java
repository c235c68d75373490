/*
 * Holds the stored purchase order and a mediator stream that relays restoration results as Events
 * for the fragment. restoreOrder asks the billing helper for a result stream and adds it as a
 * source of the mediator. It relays each loading value as a fresh ResourceLoading; on the final
 * value it removes the source, stores any returned order and invalidates the user capabilities on
 * success, then posts the result. The Factory pulls the collaborators from BaseApplication,
 * because the constructor is private.
 */
package com.e_i.presse.view.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

/**
 * ViewModel for {@link InAppPurchaseRestorationFragment}.
 */
public class InAppPurchaseRestorationFragmentViewModel extends ViewModel {

    /**
     * Billing helper used to restore purchases.
     */
    public final BillingHelper billingHelper;

    /**
     * Purchase order repository.
     */
    public final PurchaseOrderRepository orderRepository;

    /**
     * Current order.
     */
    public final LiveData<PurchaseOrder> purchaseOrderLiveData;

    /**
     * Restoration result events.
     */
    public final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> restorationLiveData;

    /**
     * Manage user capabilities
     */
    public UserCapabilitiesHelper userCapabilitiesHelper;

    /**
     * Exposes the repository's LiveData read-only, so the fragment cannot set the order itself.
     */
    public LiveData<PurchaseOrder> getCurrentOrder() {
        return purchaseOrderLiveData;
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getRestoringOrder() {
        return restorationLiveData;
    }

    /**
     * Each call adds a new source. MediatorLiveData only observes its sources while it has an
     * active observer, so results are relayed only while the fragment is observing.
     */
    public void restoreOrder(boolean userConnected) {
        // addSource of restoration result emitter
        final LiveData<ResourceBase<PurchaseOrderDto>> liveData = billingHelper.restorePurchase(userConnected);
        restorationLiveData.addSource(liveData, new Observer<ResourceBase<PurchaseOrderDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> resultResource) {
                if (resultResource != null) {
                    if (!resultResource.isLoading()) {
                        // The source is removed as soon as a non-loading value arrives, so any
                        // later emissions from that stream are ignored.
                        restorationLiveData.removeSource(liveData);
                        if (resultResource.isSuccess()) {
                            // Only a success that actually carries an order updates the
                            // repository; a success without one is still posted, but nothing is
                            // stored.
                            if (resultResource.getData() != null && resultResource.getData().purchaseOrder != null) {
                                orderRepository.setPurchaseOrder(resultResource.getData().purchaseOrder);
                                // invalidate capabilities
                                userCapabilitiesHelper.invalidate();
                            }
                        }
                        // postValue of resource
                        restorationLiveData.postValue(new Event<>(resultResource));
                    } else {
                        // postValue of loading
                        restorationLiveData.postValue(new Event<>(new ResourceLoading<PurchaseOrderDto>()));
                    }

                }
            }
        });
    }

    /**
     * Factory for this ViewModel
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final BillingHelper billingHelper;
        public final PurchaseOrderRepository orderRepository;
        public final UserCapabilitiesHelper userCapabilitiesHelper;

        /**
         * The collaborators are read from the application once, when the factory is built, and
         * then shared by the ViewModel it creates.
         */
        public Factory(@androidx.annotation.NonNull BaseApplication app) {
            billingHelper = app.getBillingHelper();
            orderRepository = app.getOrderRepository();
            userCapabilitiesHelper = app.getUserCapabilitiesHelper();
        }

        @androidx.annotation.NonNull
        @Override
        public <T extends ViewModel> T create(@androidx.annotation.NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new InAppPurchaseRestorationFragmentViewModel(billingHelper, orderRepository, userCapabilitiesHelper);
        }
    }

    /**
     * Hidden constructor. Use {@link Factory} instead.
     */
    private InAppPurchaseRestorationFragmentViewModel(BillingHelper billingHelper, PurchaseOrderRepository orderRepository, UserCapabilitiesHelper userCapabilitiesHelper) {
        // The order LiveData is taken from the repository here, once, for the ViewModel's whole
        // lifetime.
        this.billingHelper = billingHelper;
        this.orderRepository = orderRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;

        // init order
        purchaseOrderLiveData = orderRepository.getPurchaseOrder();

        // create live data stream
        restorationLiveData = new MediatorLiveData<>();
    }
}
