/*
 * Shows the settings menu and turns taps on its entries into calls on the Listener, so the host
 * can open each sub-screen. onCreateView looks up the entries, tints their icons grey and hides
 * the in-app and favourite-edition entries when their features are off. onActivityCreated gets a
 * SettingsFragmentViewModel from its Factory and observes the election configuration. When a
 * configuration arrives, the observer sets the election entry's title and visibility and tints its
 * icons. onClick sends each entry to its Listener method, except the qualification mode entry,
 * which opens a dialog itself, and the election entry, which also tags analytics with the
 * configuration's key.
 */
package com.e_i.presse.view.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.ElectionOrigin;
import com.e_i.presse.helpers.qualificationMode.QualificationModeHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;

/**
 * Settings view
 */
public class SettingsFragment extends FragmentBase<SettingsFragment.Listener> implements View.OnClickListener, CustomToolbar.Listener {
    public CustomTextView rgpdTextView;
    public CustomTextView frontPageTextView;
    public CustomTextView notificationTextView;
    public CustomTextView electionTextView;
    public CustomTextView inAppTextView;
    public CustomTextView historyTextView;
    public CustomTextView kioskTextView;
    public CustomTextView qualificationModeTextView;
    public CustomToolbar toolbar;
    /**
     * Created in onActivityCreated, so it is still null while onCreateView runs.
     */
    public SettingsFragmentViewModel viewModel;

    /**
     * Tint the compound drawables of a text view
     *
     * @param view         view
     * @param colorInteger color
     */
    private void updateTextViewDrawables(TextView view, @ColorRes int colorInteger) {
        // Does nothing for a null view, a colour resource of 0 or a fragment with no context.
        // Otherwise it passes each non-null compound drawable (the left, top, right and bottom
        // slots) to DrawableUtils.tintDrawable with the colour resource.
        if (view != null) {
            if (colorInteger != 0) {
                Drawable[] drawables = view.getCompoundDrawables();
                if (drawables.length > 0) {
                    for (Drawable drawable : drawables) {
                        if (drawable != null) {
                            if(getContext() != null){
                                DrawableUtils.tintDrawable(getContext(), drawable, colorInteger);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BaseApplication app = BaseApplication.getApplication();

        SettingsFragmentViewModel.Factory factory = new SettingsFragmentViewModel.Factory(app);

        // ViewModelProvider scoped to this fragment returns the same view model across
        // configuration changes. The Factory hands it the application's election repository.
        viewModel = new ViewModelProvider(this, factory)
                .get(SettingsFragmentViewModel.class);

        if (getViewLifecycleOwner() != null) {

            // Observing with the view lifecycle owner stops updates once the view is destroyed.
            // Until a configuration arrives, the election entry keeps its title and visibility
            // from the layout.
            viewModel.getElectionConfiguration().observe(getViewLifecycleOwner(), new Observer<ElectionConfiguration>() {
                @Override
                public void onChanged(@Nullable ElectionConfiguration electionConfiguration) {
                    if (electionConfiguration != null) {
                        electionTextView.setText(electionConfiguration.getSettingsTitle());
                        electionTextView.setVisibility(electionConfiguration.shouldSettingsBeDisplayed() ? View.VISIBLE : View.GONE);
                        // The election icons are tinted here rather than in onCreateView, once a
                        // configuration has been received.
                        updateTextViewDrawables(electionTextView, R.color.dim_grey);
                    }
                }
            });
        }
    }

    /**
     * OnClick method
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Each entry id calls its own Listener method; when no listener is attached, the tap does
        // nothing.
        switch (v.getId()) {
            case R.id.rgpd_textview:
                if (listener != null) {
                    listener.userHasClickedOnConfidentialitySettings();
                }
                break;
            case R.id.front_layout_textview:
                if (listener != null) {
                    listener.userHasClickedOnFrontPageLayoutSettings();
                }
                break;
            case R.id.history_textview:
                if (listener != null) {
                    listener.userHasClickedOnHistorySettings();
                }
                break;
            case R.id.notification_textview:
                if (listener != null) {
                    listener.userHasClickedOnNotificationSettings();
                }
                break;
            case R.id.election_textview:
                if (listener != null) {
                    // The key falls back to an empty string when no configuration has been
                    // received yet.
                    String electionKey = "";
                    if (viewModel.getElectionConfiguration().getValue() != null) {
                        electionKey = viewModel.getElectionConfiguration().getValue().getKey();
                    }
                    AnalyticsHelper.tagClickOnElectionSettings(ElectionOrigin.SETTINGS_MENU, "", electionKey);
                    listener.userHasClickedOnElectionNotificationSettings();
                }
                break;
            case R.id.in_app_textview:
                if (listener != null) {
                    listener.userHasClickedOnInAppPurchaseSettings();
                }
                break;
            case R.id.favorite_edition_textview:
                if (listener != null) {
                    listener.userHasClickedOnFavoriteEditionSettings();
                }
                break;
            case R.id.qualification_mode_textview:
                // Runs without a listener. The mode is a nullable Boolean: only a true value gives
                // the deactivation title and message, while null or false gives the activation
                // texts.
                QualificationModeHelper.INSTANCE.showQualificationModeDialog(getChildFragmentManager(),
                        ((QualificationModeHelper.INSTANCE.getQualificationMode() != null
                                && QualificationModeHelper.INSTANCE.getQualificationMode())
                                ? R.string.qualification_mode_deactivation_title : R.string.qualification_mode_activation_title),
                        ((QualificationModeHelper.INSTANCE.getQualificationMode() != null
                                && QualificationModeHelper.INSTANCE.getQualificationMode())
                                ? v.getContext().getString(R.string.qualification_mode_deactivation_message) : v.getContext().getString(R.string.qualification_mode_activation_message)));
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setLabelText(R.string.settings_label_title);
            toolbar.setListener(this);

            rgpdTextView = view.findViewById(R.id.rgpd_textview);
            updateTextViewDrawables(rgpdTextView, R.color.dim_grey);
            rgpdTextView.setOnClickListener(this);

            frontPageTextView = view.findViewById(R.id.front_layout_textview);
            updateTextViewDrawables(frontPageTextView, R.color.dim_grey);
            frontPageTextView.setOnClickListener(this);

            notificationTextView = view.findViewById(R.id.notification_textview);
            updateTextViewDrawables(notificationTextView, R.color.dim_grey);
            notificationTextView.setOnClickListener(this);

            electionTextView = view.findViewById(R.id.election_textview);
            electionTextView.setOnClickListener(this);

            inAppTextView = view.findViewById(R.id.in_app_textview);
            // When the purchase feature is off, the entry is hidden and gets no click listener.
            if (ApplicationData.isPurchaseFeatureActivated()) {
                updateTextViewDrawables(inAppTextView, R.color.dim_grey);
                inAppTextView.setOnClickListener(this);
            } else {
                inAppTextView.setVisibility(View.GONE);
            }

            historyTextView = view.findViewById(R.id.history_textview);
            updateTextViewDrawables(historyTextView, R.color.dim_grey);
            historyTextView.setOnClickListener(this);

            kioskTextView = view.findViewById(R.id.favorite_edition_textview);
            // When favourite kiosk editions are not to be shown, this entry is also hidden and
            // gets no click listener.
            if (ApplicationData.shouldKioskFavoriteBeDisplayed()) {
                updateTextViewDrawables(kioskTextView, R.color.dim_grey);
                kioskTextView.setOnClickListener(this);
            } else {
                kioskTextView.setVisibility(View.GONE);
            }
            qualificationModeTextView = view.findViewById(R.id.qualification_mode_textview);
            // The entry is made visible only when the mode is enabled and its state is known
            // (non-null); otherwise it keeps the visibility set in the layout.
            if (ApplicationData.qualificationModeEnabled() && QualificationModeHelper.INSTANCE.getQualificationMode() != null) {
                updateTextViewDrawables(qualificationModeTextView, R.color.dim_grey);
                qualificationModeTextView.setOnClickListener(this);
                qualificationModeTextView.setVisibility(View.VISIBLE);
            }
        }
        // Called outside the null check, so the screen is tagged even when the base class returned
        // no view.
        AnalyticsHelper.tagSettingsScreen();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches click listeners and drops the view references before the base class tears down
        // the view.
        rgpdTextView.setOnClickListener(null);
        frontPageTextView.setOnClickListener(null);
        notificationTextView.setOnClickListener(null);
        inAppTextView.setOnClickListener(null);
        historyTextView.setOnClickListener(null);
        electionTextView.setOnClickListener(null);
        kioskTextView.setOnClickListener(null);
        toolbar.setListener(null);
        toolbar = null;
        rgpdTextView = null;
        frontPageTextView = null;
        notificationTextView = null;
        electionTextView = null;
        inAppTextView = null;
        historyTextView = null;
        kioskTextView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    @Override
    public void userHasClickedOnToolbar() {

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_settings_layout;
    }

    /**
     * Listener
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        /**
         * User clicked on onConfidentiality image in main view, show confidentiality fragment
         */
        void userHasClickedOnConfidentialitySettings();

        /**
         * User clicked on onFrontPageLayout image in main view, show front page layout fragment
         */
        void userHasClickedOnFrontPageLayoutSettings();

        /**
         * User clicked on notification image in main view, show notification fragment
         */
        void userHasClickedOnNotificationSettings();

        /**
         * User clicked on InAppPurchase image in main view, show InAppPurchase fragment
         */
        void userHasClickedOnInAppPurchaseSettings();

        /**
         * User clicked on History image in main view, show History fragment
         */
        void userHasClickedOnHistorySettings();

        /**
         * User clicked on Favorite kiosk editions image in main view, show Favorite kiosk editions fragment
         */
        void userHasClickedOnFavoriteEditionSettings();

        /**
         * User clicked on Election image in main view
         */
        void userHasClickedOnElectionNotificationSettings();
    }
}
