/*
 * Shows a cancelable dialog that asks whether the user likes the application, with a like button
 * and a don't-like button. A caller builds it through newInstance, which stores the Listener. Each
 * button click tags analytics, reports to that listener and then dismisses. Cancelling through
 * back or an outside touch reports userHasCancelledDialog instead. The layout and the three text
 * view hooks are supplied as overrides of CustomDialogFragmentBase.
 */
package com.e_i.presse.view.rate;

import android.content.DialogInterface;
import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.ei.utils.StringUtils;

public class AppreciateDialog extends CustomDialogFragmentBase<AppreciateDialog.Listener> {
    /**
     * The listener is written straight into the inherited field rather than passed through
     * arguments, so only instances created here have it.
     */
    public static AppreciateDialog newInstance(Listener listener) {
        AppreciateDialog dialog = new AppreciateDialog();
        dialog.setCancelable(true);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_appreciate_app_layout;
    }

    @Override
    public void getInitialTextViewId(View rootView) {
        CustomTextView organizationTextView = rootView.findViewById(R.id.initial_textview);
        // The rating label is filled with the full application name through
        // StringUtils.fillString.
        organizationTextView.setText(StringUtils.fillString(getString(R.string.rating_label_initial), getString(R.string.application_full_name)));
    }

    @Override
    public void getNegativeTextViewIdAndListener(View rootView) {
        CustomTextView dontLikeButton = rootView.findViewById(R.id.dont_appreciate_button_textview);

        dontLikeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Analytics and the callback both need a listener; without one the click only
                // dismisses.
                if(listener != null) {
                    AnalyticsHelper.tagClickOnDontReallyLikeAppButton();
                    listener.userHasClickedOnDontLikeAppButton();
                }
                dismiss();
            }
        });
    }

    @Override
    public void getPositiveTextViewIdAndListener(View rootView) {
        CustomTextView likeButton = rootView.findViewById(R.id.appreciate_button_textview);

        likeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null) {
                    AnalyticsHelper.tagClickOnLikeAppButton();
                    listener.userHasClickedOnLikeAppButton();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(listener != null){
            // The listener is told before the base cancel handling runs, and it receives this
            // dialog so it can tell which dialog was dropped.
            listener.userHasCancelledDialog(this);
        }
        super.onCancel(dialog);
    }

    public interface Listener extends DialogFragmentBase.DialogFragmentBaseListener {
        void userHasClickedOnLikeAppButton();
        void userHasClickedOnDontLikeAppButton();
        void userHasCancelledDialog(DialogFragmentBase dialogFragmentBase);
    }
}
