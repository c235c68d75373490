/*
 * Shows the subscription offer screen. onCreateView binds the layout's views and fills the price
 * labels. onActivityCreated then builds the view model through its Factory with purchaseOrigin and
 * observes four LiveData streams from it. Product information fills the title, logo and
 * description list, and is copied back into the view model for the later purchase; purchase
 * results drive the loading overlay, the error dialog and navigation through the Listener. View
 * fields are set in onCreateView, used by the observers and clicks, and cleared in onDestroyView,
 * while the observers are tied to the view lifecycle owner.
 */
package com.e_i.presse.view.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.SubscribeCardView;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

/**
 * In-app purchase fragment
 */
public class InAppPurchaseFragment extends FragmentBase<InAppPurchaseFragment.Listener> implements View.OnClickListener {

    /**
     * Created in onActivityCreated, so it is null before then; onClick checks it before launching
     * a purchase.
     */
    public InAppPurchaseFragmentViewModel viewModel;
    public ImageView backButton;
    public ImageView imageView;
    public View loadingView;
    public CustomTextView connectionTextView;
    public CustomTextView priceTextView;
    public CustomTextView introPriceTextView;
    public CustomTextView subscriptionTitleTextView;
    public SubscribeCardView subscribeButton;
    public InAppProductInformationAdapter adapter;
    public RecyclerView descriptionRecyclerView;
	/**
	 * Must be set before onActivityCreated, because it is only read when the view model Factory is
	 * built; it defaults to empty. The view model passes it to the billing purchase and to the
	 * success analytics tag.
	 */
	public String purchaseOrigin = "";

    /**
     * Navigation callbacks to the host. userHasClickedOnBackButton comes from the base listener
     * and is also used after a purchase by a known user or after a change of user.
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {

        /**
         * newSubscriber is true only when the view model knew no user when the purchase result
         * arrived; imageUrl is the logo URL saved from product information, empty until one is
         * stored.
         */
        void userHasSuccessfullyPurchased(boolean newSubscriber, String imageUrl);

        void userHasClickedOnConnectionButton();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InAppPurchaseFragmentViewModel.Factory factory = new InAppPurchaseFragmentViewModel.Factory(
                BaseApplication.getApplication(),
				this.purchaseOrigin);

        // The provider is keyed to this fragment, so the factory only runs the first time; later
        // calls reuse the existing view model, and a changed purchaseOrigin does not reach it.
        this.viewModel = new ViewModelProvider(this, factory).get(InAppPurchaseFragmentViewModel.class);

        // handle loading state / error and, if positive outcome, navigate to the next screen
        if (getViewLifecycleOwner() != null) {
            // While the request loads this first receives a placeholder with an empty title and
            // image and the default description list, then the real product on success.
            this.viewModel.getInAppProductInformation().observe(getViewLifecycleOwner(), new Observer<InAppProductInformation>() {
                @Override
                public void onChanged(@Nullable InAppProductInformation productInformation) {
                    if (productInformation != null) {
                        // display product title
                        if (!StringUtils.isEmpty(productInformation.getTitle())) {
                            subscriptionTitleTextView.setText(productInformation.getTitle());
                        }
                        // save product title in purpose to use it after to launch the purchase
                        viewModel.setProductTitle(productInformation.getTitle());
                        // load product logo
                        String imageUrl = productInformation.getImageUrl();
                        // With an empty URL no load starts, and the image view keeps its layout
                        // content.
                        if (!StringUtils.isEmpty(imageUrl)){
                            ImageLoadingUtils.loadImageFromUrl(imageView,imageUrl,R.drawable.ic_in_app_purchase_description);
                        }
                        // save product image url in purpose to notify the user when the purchase is ok
                        viewModel.setProductImageUrl(imageUrl);
                        // load product description
                        if (!productInformation.getDescriptionList().isEmpty()){
                            // An empty list leaves the adapter's previous descriptions, so the
                            // default list posted during loading stays if the final product has
                            // none.
                            adapter.setProductDesciptions(productInformation.getDescriptionList());
                        }
                    }
                }
            });

            // This subscription also keeps the view model's user source running: that source is
            // attached to the same MediatorLiveData, which only observes its sources while it has
            // an active observer. The two authentication observers below rely on it.
            this.viewModel.getInAppPurchase().observe(getViewLifecycleOwner(), new Observer<ResourceBase<PurchaseOrderDto>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> resource) {
                    if (resource != null) {
                        // Every finished result, success or error, re-enables the subscribe button
                        // that onClick disabled and hides the overlay.
                        if (!resource.isLoading()) {
                            subscribeButton.setEnabled(true);
                            loadingView.setVisibility(View.GONE);
                            if (resource.isSuccess()) {
                                if (listener != null) {
                                    // The view model replaces userValue whenever the current user
                                    // changes, so null here means no user was known when the
                                    // result arrived.
                                    if (viewModel.getUserValue() == null) {
                                        // the user was not authenticated before the purchase
                                        listener.userHasSuccessfullyPurchased(true,viewModel.getProductImageUrl());
                                    } else {
                                        // in this case the user was already authenticated, so just go back
                                        listener.userHasClickedOnBackButton();
                                    }
                                }

                                PurchaseOrderDto dto = resource.getData();

                                // Analytics are only sent when a price exists. Example: a DTO with
                                // price 4.99 and no purchaseOrder is tagged with order id "" and
                                // price 4.99.
                                if (dto != null && dto.price != null) {

                                    AppsFlyerAnalyticsHelper.logSuccessfulInAppPurchase(getContext(), dto.price);

                                    viewModel.tagSuccessfulPurchase(dto.purchaseOrder != null && !StringUtils.isEmpty(dto.purchaseOrder.getOrderId()) ? dto.purchaseOrder.getOrderId() : "", dto.price);
                                }
                            } else if (resource.isError()) {
                                // The cast requires error results to be ResourceError instances;
                                // an empty message falls back to the generic data error text.
                                String msg = ((ResourceError<PurchaseOrderDto>) resource).message;
                                // Both dialog callbacks are empty, so the dialog only closes; the
                                // user can tap subscribe again because the button was re-enabled
                                // above.
                                MessageDialog.newInstance(
                                        R.string.common_msg_info,
                                        StringUtils.isEmpty(msg) ? getString(R.string.common_error_data) : msg,
                                        R.string.common_action_ok,
                                        new MessageDialog.Listener() {
                                            @Override
                                            public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                            }

                                            @Override
                                            public void userHasValidatedMessageDialog() {
                                            }
                                        })
                                        .show(getChildFragmentManager(), "error");
                            }
                        } else {
                            // A loading result only shows the overlay; the subscribe button stays
                            // disabled.
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Fires when the current user differs from the one the view model first read, for
            // example after signing in through the connection link, and returns to the previous
            // screen.
            this.viewModel.hasUserAuthenticated().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean clicked) {
                    if (clicked != null && clicked) {
                        if (listener != null) {
                            // go back
                            listener.userHasClickedOnBackButton();
                        }
                    }
                }
            });

            this.viewModel.isUserAuthenticated().observe(getViewLifecycleOwner(), new Observer<Boolean>() {

                @Override
                public void onChanged(@Nullable Boolean authenticated) {
                    // INVISIBLE rather than GONE keeps the link's space in the layout while it is
                    // hidden.
                    if (authenticated != null && connectionTextView != null) {
                        connectionTextView.setVisibility(authenticated ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            });

        }

        // Both display tags run on every onActivityCreated, including when the fragment is
        // recreated.
        AnalyticsHelper.tagInAppPurchaseScreen();
        AppsFlyerAnalyticsHelper.logProposedInAppPurchase(getContext());
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in onCreateView reach here; any other id falls
        // through without effect.
        switch (v.getId()) {
            case R.id.back_button:
                if (this.listener != null) {
                    this.listener.userHasClickedOnBackButton();
                }
                break;

            case R.id.subscribe_button:
                if (this.viewModel != null) {
                    // Stays disabled until the purchase observer receives a non-loading result,
                    // which blocks a second launch while one is in progress.
                    this.subscribeButton.setEnabled(false);
                    AnalyticsHelper.tagClickOnSubscribeInOfferPresentation();
                    // isUserAuthenticated() here is the fragment's inherited check, not the view
                    // model's LiveData of the same name.
                    this.viewModel.launchInAppPurchase(getActivity(), isUserAuthenticated());
                }
                break;

            case R.id.connection_button:
                if (this.listener != null) {
                    AnalyticsHelper.tagClickOnConnectionInInAppPurchase();
                    this.listener.userHasClickedOnConnectionButton();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // All binding is skipped when the base returns no view, leaving every view field null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            this.backButton = (ImageView) view.findViewById(R.id.back_button);
            this.backButton.setOnClickListener(this);


            this.imageView = (ImageView) view.findViewById(R.id.subscription_imageview);
            this.loadingView = view.findViewById(R.id.loading_view);
            this.priceTextView = (CustomTextView) view.findViewById(R.id.description_textview);
            // The label is built from the string resource and the regular price kept in
            // SessionData; the introductory label below is built the same way from the
            // introductory price.
            this.priceTextView.setText(com.ei.utils.StringUtils.fillString(getString(R.string.inapp_label_price_after_introduction), SessionData.getInAppPurchasePrice()));
            this.introPriceTextView = (CustomTextView) view.findViewById(R.id.introductory_price_textview);
            this.introPriceTextView.setText(com.ei.utils.StringUtils.fillString(getString(R.string.inapp_label_introductory_price), SessionData.getInAppPurchaseIntroductoryPrice()));
            this.connectionTextView = (CustomTextView) view.findViewById(R.id.connection_button);
            this.connectionTextView.setText(SpannableStringUtils.applyUnderlinedStyle(getString(R.string.common_action_haveaccount)));

            this.connectionTextView.setOnClickListener(this);

            this.subscribeButton = (SubscribeCardView) view.findViewById(R.id.subscribe_button);

            // With the purchase feature off, the button is hidden and gets no click listener, so
            // no purchase can start from this screen.
            if (ApplicationData.isPurchaseFeatureActivated()) {
                this.subscribeButton.setOnClickListener(this);
            } else {
                this.subscribeButton.setVisibility(View.GONE);
            }
            this.subscriptionTitleTextView = (CustomTextView) view.findViewById(R.id.subscription_title_textview);


            // init product's description
            this.adapter = new InAppProductInformationAdapter();
            this.descriptionRecyclerView = (RecyclerView) view.findViewById(R.id.advantage_listview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            descriptionRecyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is off so the description list moves with its scrolling parent
            // instead of scrolling by itself.
            descriptionRecyclerView.setNestedScrollingEnabled(false);
            descriptionRecyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {

            // Clearing the listeners and references lets the destroyed view hierarchy be released
            // while the fragment instance lives on.
            this.backButton.setOnClickListener(null);
            this.subscribeButton.setOnClickListener(null);
            this.connectionTextView.setOnClickListener(null);

            this.backButton = null;
            this.priceTextView = null;
            this.introPriceTextView = null;
            this.subscribeButton = null;
            this.adapter = null;
            this.descriptionRecyclerView = null;
            this.loadingView = null;
            this.connectionTextView = null;
        this.imageView = null;
        this.subscriptionTitleTextView = null;

        super.onDestroyView();
    }


    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_subscription_layout;
    }


    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }
}
