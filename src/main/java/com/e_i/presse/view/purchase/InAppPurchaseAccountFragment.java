/*
 * Shows a create-account button and a skip link after an in-app purchase. Clicks and back presses
 * are first tagged through AnalyticsHelper, then passed to the listener or to the base class.
 * Views are looked up and wired in onCreateView and released in onDestroyView. If imageUrl holds
 * text by the time the view is created, that image is loaded and the separate background image
 * view is hidden.
 */
package com.e_i.presse.view.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ImageLoadingUtils;

/**
 * Asks the user to create an account after an in app purchase, or to skip this step.
 */
public class InAppPurchaseAccountFragment extends FragmentBase<InAppPurchaseAccountFragment.Listener> implements View.OnClickListener {

    public CardView createAccountTextView;
    public CustomTextView ignoreStepTextView;
    public ImageView backgroundView;
    public ImageView imageView;

    /**
     * Read only in onCreateView, so it must be set before the view is created to have any effect.
     * Null or empty keeps the layout's own image and background.
     */
    public String imageUrl;

    public InAppPurchaseAccountFragment() {

    }

    @Override
    public void onBackPressed() {
        // Back is tagged with the same event as the skip link before the base class handles it.
        AnalyticsHelper.tagClickOnIgnoreButtonInInAppScreen();
        super.onBackPressed();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_subscription_success_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            this.createAccountTextView = rootView.findViewById(R.id.create_account_button);
            this.ignoreStepTextView = rootView.findViewById(R.id.ignore_textview);
            this.imageView = rootView.findViewById(R.id.subscription_imageview);
            this.backgroundView = rootView.findViewById(R.id.subscription_image_background_imageview);

            // Takes the text the layout already set and puts it back with an underline style
            // applied.
            this.ignoreStepTextView.setText(SpannableStringUtils.applyUnderlinedStyle(this.ignoreStepTextView.getText().toString()));

            this.createAccountTextView.setOnClickListener(this);
            this.ignoreStepTextView.setOnClickListener(this);

            if (!StringUtils.isEmpty(this.imageUrl)) {
                ImageLoadingUtils.loadImageFromUrl(this.imageView, this.imageUrl, R.drawable.ic_in_app_purchase_description);
                // The background view is hidden only when a remote image is requested.
                this.backgroundView.setVisibility(View.GONE);
            }

            AnalyticsHelper.tagInAppPurchaseAccountScreen();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Listeners are cleared and view references dropped before the base call, so the fragment
        // keeps no views that belong to the destroyed layout.
        this.createAccountTextView.setOnClickListener(null);
        this.ignoreStepTextView.setOnClickListener(null);
        this.createAccountTextView = null;
        this.ignoreStepTextView = null;
        this.imageView = null;
        this.backgroundView = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void onClick(@Nullable final View view) {
        if (view != null) {
            // Clicks are ignored while no listener is attached, and then no analytics event is
            // sent either.
            if (this.listener != null) {
                switch (view.getId()) {
                    case R.id.create_account_button:
                        AnalyticsHelper.tagClickOncreateAccountButtonInInAppScreen();
                        this.listener.userHasClickedOnCreateAccountButton();
                        break;
                    case R.id.ignore_textview:
                        AnalyticsHelper.tagClickOnIgnoreButtonInInAppScreen();
                        // The skip link calls the base listener's back callback, so skipping is
                        // handled the same way as going back.
                        this.listener.userHasClickedOnBackButton();
                        break;
                }
            }
        }
    }

    /**
     * Adds the create-account callback to the base listener, whose userHasClickedOnBackButton
     * serves the skip link.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnCreateAccountButton();
    }
}
