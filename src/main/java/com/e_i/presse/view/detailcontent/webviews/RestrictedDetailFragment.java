/*
 * Shows the paywall web page for restricted content and turns the special links clicked in that
 * page into actions: analytics tags, listener callbacks, or the in-app purchase flow. A subscribe
 * link asks the view model for product information, and the observer on that result then starts
 * the purchase, so the flow runs link handler → checkProductInformation → product-information
 * observer → launchInAppPurchase → purchase observer. The observers are registered in
 * onActivityCreated against the view lifecycle. They share the view model's live data, the
 * listener and the loading view. Each result is wrapped in an Event so that it is acted on once
 * even if the observer is attached again.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

public class RestrictedDetailFragment extends WebContentDetailFragment<RestrictedDetailFragment.Listener,
    RestrictedDetailFragmentViewModel> {

    /**
     * These values are compared with the URI authority in hasHandledLink; for example, a link
     * whose authority is "subscribe" starts the purchase flow.
     */
    public static final String SUBSCRIBE_LINK_KEY = "subscribe";
    public static final String MORE_INFO_LINK_KEY = "subscribe-more";
    public static final String ESSENTIAL_MORE_INFO_LINK_KEY = "essential-more";
    public static final String ESSENTIAL_LINK_KEY = "essential";
    public static final String CONNECTION_LINK_KEY = "connection";

    /**
     * Returns true only when the authority matches one of the five keys and a listener is
     * attached. A null URI, an empty authority, a missing listener or an unknown action all report
     * the link as not handled.
     */
    @Override
    public boolean hasHandledLink(@Nullable Uri uri) {
        // There is an action to be performed and a listener to notify => we proceed.
        if (uri != null && !StringUtils.isEmpty(uri.getAuthority()) && listener != null) {
            // For a link whose authority is "connection", action is "connection" and the
            // connection callback fires.
            final String action = uri.getAuthority();  // Action is in the authority at that point

            switch (action)
            {
                // The listener is not called here: the product-information observer set up in
                // onActivityCreated receives the result and launches the purchase.
                case SUBSCRIBE_LINK_KEY:
                    viewModel.checkProductInformation();
                    return true;
                case ESSENTIAL_LINK_KEY:
                    AnalyticsHelper.tagClickOnChangeOfferInPaywall();
                    listener.userHasClickedOnChangeOffer();
                    return true;
                // The listener is called only when content is loaded, and it receives that
                // content's URL. The link is still reported as handled when no content is loaded.
                case MORE_INFO_LINK_KEY:
                    AnalyticsHelper.tagClickOnMoreInfoInPaywall();
                    if (viewModel.getContent() != null) {
                        listener.userHasClickedOnSubscribeButton(viewModel.getContent().getUrl());
                    }
                    return true;
                // This tags a different analytics event from ESSENTIAL_LINK_KEY but calls the same
                // listener method.
                case ESSENTIAL_MORE_INFO_LINK_KEY:
                    AnalyticsHelper.tagClickOnMoreInfoForEssentialInPaywall();
                    listener .userHasClickedOnChangeOffer();
                    return true;
                case CONNECTION_LINK_KEY:
                    AnalyticsHelper.tagClickOnConnectionInPaywall();
                    listener.userHasClickedOnConnectionButton();
                    return true;
            }
        }

        return false;
    }

    /**
     * Melsadex ads are never shown on the paywall screen.
     */
    @Override
    public boolean shouldMelsadexBeDisplayed() {
        return false;
    }

    /**
     * Overrides if the screen consultation should be incremented
     */
    @Override
    public boolean shouldIncrementViewCount() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observers are bound to the view lifecycle so that they stop when the view is destroyed
        // and are not duplicated when it is recreated.
        if (getViewLifecycleOwner() != null) {
            // Observe if the user is connected or not
            viewModel.isUserConnectedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isUserConnected) {
                    if (isUserConnected != null) {
                        // The page receives the negated state as a quoted string: a connected user
                        // gives changedBtConnect("false").
                        executeJsFunction("changedBtConnect(\"" + !isUserConnected + "\")");
                    }
                }
            });
            // Observe the result of the in-app purchase
            viewModel.getInAppPurchase().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<PurchaseOrderDto>>>() {
                @Override
                public void onChanged(@Nullable final Event<ResourceBase<PurchaseOrderDto>> purchaseOrderDtoEvent) {
                    if (purchaseOrderDtoEvent != null) {
                        // peekContent reads the status without consuming the event, so a loading
                        // state keeps the loading view visible. The final result is consumed
                        // below.
                        if (!purchaseOrderDtoEvent.peekContent().isLoading()) {
                            loadingView.setVisibility(View.GONE);

                            // getContentIfNotHandled returns the result only the first time. A
                            // re-delivered event therefore does not notify or show the dialog
                            // again.
                            final ResourceBase<PurchaseOrderDto> purchaseOrderDto = purchaseOrderDtoEvent.getContentIfNotHandled();

                            if (purchaseOrderDto != null) {
                                if (purchaseOrderDto.isSuccess()) {
                                    PurchaseOrderDto orderDto = purchaseOrderDto.getData();
                                    // The listener is notified only when the view model had no
                                    // user. In that case it is passed false together with the
                                    // product image stored when the product information arrived.
                                    if (listener != null && viewModel.getUserValue() == null) {
                                        listener.userHasSuccessfullyPurchased(false, viewModel.getProductImageUrl());
                                    }
                                    // Analytics run only when a price is present. The order id
                                    // falls back to an empty string when the order or its id is
                                    // missing.
                                    if (orderDto != null && orderDto.price != null) {
                                        // Log success to AppsFlyer
                                        AppsFlyerAnalyticsHelper.logSuccessfulInAppPurchase(getContext(),
                                                orderDto.price);
                                        // Send analytics
                                        viewModel.tagSuccessfulPurchase((orderDto.purchaseOrder != null && !StringUtils.isEmpty(orderDto.purchaseOrder.getOrderId()))
                                                ? orderDto.purchaseOrder.getOrderId() : "", orderDto.price);
                                    }
                                } else if (purchaseOrderDto.isError()) {
                                    // The cast relies on error resources being ResourceError
                                    // instances.
                                    final String errorMessage = ((ResourceError<PurchaseOrderDto>) purchaseOrderDto).message;
                                    // An empty error message falls back to the generic data-error
                                    // string. Both dialog callbacks do nothing, so the dialog only
                                    // informs the user.
                                    MessageDialog.newInstance(R.string.common_msg_info, StringUtils.isEmpty(errorMessage) ?
                                            getString(R.string.common_error_data): errorMessage, R.string.common_action_ok,
                                            new MessageDialog.Listener() {
                                                @Override
                                                public void userHasValidatedMessageDialog() { }

                                                @Override
                                                public void userHasDismissedDialog(DialogFragmentBase caller) { }
                                            }).show(getChildFragmentManager(), "error");
                                }
                            }


                        } else {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Observe the product's information
            viewModel.getProductInformation().observe(getViewLifecycleOwner(), new Observer<Event<Resource<InAppProductInformation>>>() {
                @Override
                public void onChanged(@Nullable Event<Resource<InAppProductInformation>> inAppProductInformationEvent) {
                    if (inAppProductInformationEvent != null) {
                        // Peeking lets a loading or empty emission return early without consuming
                        // the event.
                        final Resource<InAppProductInformation> inAppProductInformation = inAppProductInformationEvent.peekContent();

                        // No result yet or still loading => nothing to do
                        if (inAppProductInformation == null || inAppProductInformation.status == Status.LOADING) {
                            return;
                        }

                        // Consuming the event here keeps a re-attached observer from launching a
                        // second purchase.
                        final Resource<InAppProductInformation> product = inAppProductInformationEvent.getContentIfNotHandled();

                        if (product != null) {
                            InAppProductInformation productInformation = product.data;
                            // The click is tagged and the image stored only on success, yet the
                            // purchase below is launched on every non-loading result. On failure,
                            // an empty title makes the view model keep its current product name.
                            if (product.status == Status.SUCCESS && productInformation != null) {
                                AnalyticsHelper.tagClickOnSubscribeInPaywall();
                                viewModel.setProductImageUrl(productInformation.getImageUrl());
                            }

                            viewModel.launchInAppPurchase(getActivity(), isUserAuthenticated(),
                                    productInformation != null && !StringUtils.isEmpty(productInformation.getTitle()) ? productInformation.getTitle() : "");
                        }

                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RestrictedDetailFragmentViewModel createViewModel() {
        // ViewModelProvider scoped to this fragment returns the existing instance across
        // configuration changes. The factory, with its content, width and path, is used only when
        // no instance exists yet.
        BaseApplication application = BaseApplication.getApplication();
        RestrictedDetailFragmentViewModel.Factory factory = new RestrictedDetailFragmentViewModel.Factory(application, content, contentList,
                getAvailableWidth(), getUserPath());
        return new ViewModelProvider(this, factory).get(RestrictedDetailFragmentViewModel.class);
    }

    /**
     * Listener for the restricted detail fragment
     */
    public interface Listener extends ContentDetailFragmentListener {

        /**
         * Called when the user has clicked on the connection button
         */
        void userHasClickedOnConnectionButton();

        /**
         * Called when the user has clicked on the change offer button
         */
         void userHasClickedOnChangeOffer();
    }
}
