/*
 * Shows a cancelable pop-up that invites the user to open the election notification settings,
 * taking its title and analytics keys from an ElectionConfiguration. The negative button, the
 * positive button and a cancel by back or outside touch each send their own analytics tag before
 * the dialog closes. Only the positive button reaches the listener, and only when one is set.
 */
package com.e_i.presse.view.election;

import android.content.DialogInterface;
import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.ElectionOrigin;
import com.e_i.presse.view.common.CustomTextView;

public class ElectionDialog extends CustomDialogFragmentBase<ElectionDialog.Listener> {

    public ElectionConfiguration electionConfiguration;

    /**
     * The configuration must be non-null, because createView, both click handlers and onCancel all
     * read from it. Marking the dialog cancelable is what lets back or an outside touch reach
     * onCancel.
     */
    public static ElectionDialog newInstance(Listener listener, ElectionConfiguration electionConfiguration) {
        ElectionDialog electionDialog = new ElectionDialog();
        electionDialog.setCancelable(true);
        electionDialog.listener = listener;
        electionDialog.electionConfiguration = electionConfiguration;
        return electionDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notification_election_layout;
    }

    @Override
    public View createView() {
        View v = super.createView();
        // The title view is only overwritten when the configuration has a non-empty popup title,
        // so an empty or null title keeps whatever text the layout supplies.
        if (v != null && !StringUtils.isEmpty(electionConfiguration.getPopupTitle())) {
            CustomTextView electionTitle = v.findViewById(R.id.title_textview);
            electionTitle.setText(electionConfiguration.getPopupTitle());
        }
        return v;
    }

    @Override
    public void getInitialTextViewId(View v) {
    }

    @Override
    public void getNegativeTextViewIdAndListener(View v) {
        CustomTextView cancelTextView = v.findViewById(R.id.negative_button);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through this button sends the close tag, not the cancel tag that
                // onCancel sends.
                AnalyticsHelper.tagClickOnClosePopUp(electionConfiguration.getKey(), electionConfiguration.getPopupCampaignKey());
                dismiss();
            }
        });
    }

    @Override
    public void getPositiveTextViewIdAndListener(View v) {
        CustomTextView validateTextView = v.findViewById(R.id.positive_button);
        validateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, no analytics are sent and nothing navigates, but the dialog
                // is still dismissed below.
                if (listener != null) {
                    AnalyticsHelper.tagClickOnElectionSettings(ElectionOrigin.POP_UP, electionConfiguration.getPopupCampaignKey(), electionConfiguration.getKey());
                    listener.userHasCLickedOnGoToSettings();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AnalyticsHelper.tagCancelPopUp(electionConfiguration.getKey(), electionConfiguration.getPopupCampaignKey());
    }

    public interface Listener extends DialogFragmentBase.DialogFragmentBaseListener {
        void userHasCLickedOnGoToSettings();
    }
}
