/*
 * Shows a cancelable dialog inviting the user to rate the application. It has no listener, so its
 * outcomes are reported only to analytics. The rate button tags the click and opens the
 * application's store page without dismissing; the don't-rate button tags and dismisses. Both
 * buttons are wired in the positive hook, and the initial and negative hooks are left empty.
 */
package com.e_i.presse.view.rate;

import android.content.DialogInterface;
import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.NavigationUtils;

public class RateDialog extends CustomDialogFragmentBase {
    public static RateDialog newInstance() {
        RateDialog dialog = new RateDialog();
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rate_app_layout;
    }

    @Override
    public void getInitialTextViewId(View rootView) {

    }

    @Override
    public void getNegativeTextViewIdAndListener(View rootView) {

    }

    @Override
    public void getPositiveTextViewIdAndListener(View rootView) {
        CustomTextView rateButton = rootView.findViewById(R.id.rate_app_button);

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.tagClickOnRateAppButton();
                // The dialog stays open after opening the store page; only the other button or a
                // cancel closes it.
                NavigationUtils.openApplicationPlayStorePage(getContext());
            }
        });

        CustomTextView dontRateButton = rootView.findViewById(R.id.dont_rate_app_button);

        dontRateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.tagClickOnDontRateAppButton();
                dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back or an outside touch is tagged the same as tapping the don't-rate
        // button.
        AnalyticsHelper.tagClickOnDontRateAppButton();
        super.onCancel(dialog);
    }
}
