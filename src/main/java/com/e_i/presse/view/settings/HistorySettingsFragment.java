/*
 * Lets the user turn navigation history on or off and choose how long it is kept, saving the
 * choice only when the validate button is pressed. onCreateView reads the stored activation and
 * duration from the application's NavigationHistoryHelper and loads them into the switch and
 * spinner. Spinner selections are copied into the duration field, and switch changes grey out or
 * enable the duration row. onClick then builds a HistorySettings from both, tags analytics for
 * values that differ from the stored ones, saves through the helper and notifies the listener.
 */
package com.e_i.presse.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;

/**
 * History fragment
 */

public class HistorySettingsFragment extends FragmentBase<HistorySettingsFragment.Listener>
        implements CompoundButton.OnCheckedChangeListener, Spinner.OnItemSelectedListener, CustomToolbar.Listener,
        View.OnClickListener {
    public Spinner durationSpinner;
    public CustomTextView durationTextView;
    public SwitchCompat historyActivationSwitch;
    public CustomTextView validateButton;
    public CustomToolbar toolbar;
    /**
     * Shared application helper that holds the stored history settings; it is read when the view
     * is built and written in onClick.
     */
    public NavigationHistoryHelper helper;
    /**
     * Last duration mapped by onItemSelected; it stays null until the spinner reports a selection,
     * and that value is what onClick saves.
     */
    public HistorySettings.Duration duration;

    /**
     * With Base method and history override.
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState bundle (nullable)
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            helper = BaseApplication.getApplication().getNavigationHistoryHelper();
            durationTextView = view.findViewById(R.id.duration_textview);
            durationSpinner = view.findViewById(R.id.duration_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(),
                    R.array.history_duration, R.layout.history_spinner_item_layout);
            adapter.setDropDownViewResource(R.layout.history_spinner_dropdown_item_layout);
            durationSpinner.setAdapter(adapter);
            // The preselection below uses positions 0 and 1, so it runs only when the array
            // resource has at least two entries.
            if (adapter.getCount() > 1) {
                setSpinnerPosition(helper.getHistoryDuration());
            }
            // Registered after the preselection; duration is filled only through this callback and
            // not by setSpinnerPosition.
            durationSpinner.setOnItemSelectedListener(this);

            historyActivationSwitch = view.findViewById(R.id.activation_switch);
            // The listener is registered before setChecked so that the stored activation greys or
            // enables the duration row through onCheckedChanged; CompoundButton calls back only
            // when the checked state really changes.
            historyActivationSwitch.setOnCheckedChangeListener(this);
            historyActivationSwitch.setChecked(helper.getHistoryActivation());

            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setLabelText(getString(R.string.settings_label_history));
            toolbar.setListener(this);

            validateButton = view.findViewById(R.id.validate_button);
            validateButton.setOnClickListener(this);

            AnalyticsHelper.tagHistorySettingsScreen();
        }
        return view;
    }

    /**
     * Override to remove all listeners
     */
    @Override
    public void onDestroyView() {
        // Detaches callbacks before the view references are nulled, then lets the base class
        // finish. The helper and duration fields are kept.
        durationSpinner.setOnItemSelectedListener(null);
        historyActivationSwitch.setOnClickListener(null);
        validateButton.setOnClickListener(null);
        toolbar.setListener(null);
        toolbar = null;
        validateButton = null;
        historyActivationSwitch = null;
        durationSpinner = null;
        durationTextView = null;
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
        return R.layout.fragment_history_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    /**
     * Select the spinner entry matching the duration the history is set to
     * @param duration   duration for which navigationHistory is available
     */
    private void setSpinnerPosition(HistorySettings.Duration duration) {
        // SHORT maps to position 0 and every other duration to position 1, the reverse of the
        // mapping in onItemSelected.
        switch (duration) {
            case SHORT:
                durationSpinner.setSelection(0);
                break;
            default:
                durationSpinner.setSelection(1);
                break;
        }
    }

    /**
     * Enable or grey out the duration selection depending on the activation switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, the label uses the normal colour and the spinner accepts input. When
        // unchecked, the label is faded and the spinner is disabled, but its last duration is
        // still kept and saved.
        if (isChecked) {
            durationTextView.setTextColor(getResources().getColor(R.color.nero_grey));
            durationSpinner.setEnabled(true);
        } else {
            durationTextView.setTextColor(getResources().getColor(R.color.whisper_white));
            durationSpinner.setEnabled(false);
        }
    }

    /**
     * Keep the selected duration; it is saved only on validation.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to SHORT and any other position to LONG. For example, picking the second
        // entry sets LONG.
        switch (position) {
            case 0:
                duration = HistorySettings.Duration.SHORT;
                break;
            default:
                duration = HistorySettings.Duration.LONG;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Button listener - New settings for History.
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // With no listener, nothing is saved or tagged.
        if (listener != null) {
            HistorySettings settings = new HistorySettings(historyActivationSwitch.isChecked(), duration);

            // Activation is tagged only when it differs from the stored value. For example, stored
            // on and switch off tags false.
            if (settings.isActivated() != helper.getHistoryActivation()) {
                AnalyticsHelper.tagHistoryActivationStatus(settings.isActivated());
            }
            // Duration is tagged only while history is active and the duration differs. For
            // example, stored LONG, switch on and SHORT picked tags SHORT, and no activation tag
            // is sent.
            if (settings.isActivated() && settings.getDuration() != helper.getHistoryDuration()) {
                AnalyticsHelper.tagHistoryDuration(settings.getDuration());
            }
            // Saves through the helper before notifying the listener, so the next screen sees the
            // new settings.
            helper.addSettings(historyActivationSwitch.isChecked(), duration);
            listener.userHasClickedOnValidateHistorisationSettings();
        }
    }

    /**
     * Listener
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        /**
         * User clicked on validate settings button
         */
        void userHasClickedOnValidateHistorisationSettings();
    }
}
