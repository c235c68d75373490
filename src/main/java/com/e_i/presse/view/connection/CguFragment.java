package com.e_i.presse.view.connection;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

/**
 * Fragment d'affichage et de validation des CGU.
 */
public class CguFragment extends FragmentBase implements CustomToolbar.Listener {

    // CONSTANTES
    public static final String CGU_RELATIVE_URL = "/espace-client-app/cgu";

    // ETAT
    public Boolean isValidationMode = false;

    // CONTROLS
    public CustomToolbar toolbar;
    /**
     * The view fields are cleared in onDestroyView, so callbacks that run later must null-check
     * them.
     */
    public WebView cguWebView;
    public TextView validateTextView;
    public Group validationGroup;
    public LoadingView loadingView;

    // LISTENER
    public interface CguFragmentListener {
        void userHasValidatedCgu();
    }

    /**
     * Cleared in onDestroyView, so it must be set again each time the view is recreated.
     */
    public CguFragmentListener customListener;

    // GETTER
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_cgu_layout;
    }

    private String getCguUrl() {
        // The terms page is always loaded from the configured website base URL with a fixed path.
        return ApplicationData.getWebsiteBaseUrl() + CGU_RELATIVE_URL;
    }

    /**
     * Must be called before the view is created; the title and the validation group are chosen
     * only in onCreateView.
     */
    public void activateValidationMode() {
        isValidationMode = true;
    }

    // METHODES PUBLIQUES
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retVal = super.onCreateView(inflater, container, savedInstanceState);

        if(retVal != null) {
            toolbar = retVal.findViewById(R.id.cgu_toolbar);
            toolbar.setListener(this);

            if (isValidationMode) {
                toolbar.setLabelText(R.string.account_validate_cgu);
            } else {
                toolbar.setLabelText(R.string.account_action_cgu);
            }

            cguWebView = retVal.findViewById(R.id.cgu_web_view);
            // JavaScript is enabled for the terms page loaded from the website base URL.
            cguWebView.getSettings().setJavaScriptEnabled(true);

            cguWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Page callbacks can arrive after onDestroyView has cleared these fields, so
                    // the visibility change is skipped then.
                    if (cguWebView != null && loadingView != null) {
                        cguWebView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    if (cguWebView != null && loadingView != null) {
                        cguWebView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // loadingView is only assigned further down; a page event arriving before then finds
            // it null and changes nothing.
            cguWebView.loadUrl(getCguUrl());

            validateTextView = retVal.findViewById(R.id.cgu_action_validate);
            validateTextView.setOnClickListener(view -> {
                // Both listeners must be present. The back action runs first to close this screen,
                // then validation is reported.
                if ((customListener != null) && (listener != null)) {
                    listener.userHasClickedOnBackButton();
                    customListener.userHasValidatedCgu();
                }
            });

            validationGroup = retVal.findViewById(R.id.cgu_validation_group);

            if (!isValidationMode) {
                // Outside validation mode the terms are read-only, so the validate controls are
                // hidden.
                validationGroup.setVisibility(View.GONE);
            }

            loadingView = retVal.findViewById(R.id.cgu_loading_view);
        }

        return retVal;
    }

    @Override
    public void userHasClickedOnToolbar() {
        // Nothing to do here
    }

    @Override
    public void userHasClickedOnBackButton() {
        if(listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // Nothing to do here
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listeners are detached before the fields are cleared so that no click reaches a
        // destroyed view.
        toolbar.setListener(null);
        validateTextView.setOnClickListener(null);

        toolbar = null;
        cguWebView = null;
        validateTextView = null;
        validationGroup = null;
        loadingView = null;
        customListener = null;
    }

    public void setListener(CguFragmentListener listener) {
        this.customListener = listener;
    }
}
