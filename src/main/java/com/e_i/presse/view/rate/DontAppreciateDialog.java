/*
 * Shows a cancelable follow-up dialog where the user ticks one or more reasons for disliking the
 * application and sends them. Each of the five option text views toggles its own selected state
 * through this class's onClick. The send button stays disabled until at least one option is
 * selected. On send, the listener gets this dialog and can read the choices back through the
 * is...Selected getters, and the dialog then closes. The cancel button only dismisses and reports
 * nothing.
 */
package com.e_i.presse.view.rate;

import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.view.common.CustomTextView;

public class DontAppreciateDialog extends CustomDialogFragmentBase<DontAppreciateDialog.Listener>
    implements View.OnClickListener{
    public static DontAppreciateDialog newInstance(Listener listener) {
        DontAppreciateDialog dialog = new DontAppreciateDialog();
        dialog.setCancelable(true);
        dialog.listener = listener;
        return dialog;
    }

    /**
     * The option views are found in createView and stay null until then, so the is...Selected
     * getters must not be called before the view exists.
     */
    public CustomTextView adTextView;
    public CustomTextView technicalTextView;
    public CustomTextView designTextView;
    public CustomTextView contentTextView;
    public CustomTextView miscellaneousTextView;
    public CustomTextView sendButton;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dont_apprecite_app_layout;
    }

    @Override
    public View createView() {
        View rootView = super.createView();

        if(rootView != null) {
            adTextView = rootView.findViewById(R.id.ad_option_textview);
            technicalTextView = rootView.findViewById(R.id.technical_option_textview);
            designTextView = rootView.findViewById(R.id.design_option_textview);
            contentTextView = rootView.findViewById(R.id.content_option_textview);
            miscellaneousTextView = rootView.findViewById(R.id.miscellaneous_option_textview);
            adTextView.setOnClickListener(this);
            technicalTextView.setOnClickListener(this);
            designTextView.setOnClickListener(this);
            contentTextView.setOnClickListener(this);
            miscellaneousTextView.setOnClickListener(this);

            // sendButton is assigned only in getPositiveTextViewIdAndListener, so this line relies
            // on that hook having run inside super.createView(). It starts the send button
            // disabled because no option is selected yet.
            sendButton.setEnabled(false);
        }

        return rootView;
    }

    @Override
    public void getInitialTextViewId(View view) {

    }

    @Override
    public void getNegativeTextViewIdAndListener(View rootView) {
        CustomTextView dontLikeButton = rootView.findViewById(R.id.cancel_button);

        dontLikeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void getPositiveTextViewIdAndListener(View rootView) {
        sendButton = rootView.findViewById(R.id.send_button);

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is passed so the listener can query the selected options; with no
                // listener the click neither reports nor dismisses.
                if(listener != null) {
                    listener.userHasClickedOnSendButton(DontAppreciateDialog.this);
                    dismiss();
                }
            }
        });
    }

    public boolean isAdOptionSelected(){
        return adTextView.isSelected();
    }

    public boolean isContentOptionSelected(){
        return contentTextView.isSelected();
    }

    public boolean isDesignOptionSelected(){
        return designTextView.isSelected();
    }

    public boolean isMiscellaneousOptionSelected(){
        return miscellaneousTextView.isSelected();
    }

    public boolean isTechnicalOptionSelected(){
        return technicalTextView.isSelected();
    }

    @Override
    public void onClick(View view) {
        // Only the five option views register this class as their click listener, so the type
        // check limits toggling to them.
        if(view != null && view instanceof CustomTextView) {
            view.setSelected(!view.isSelected());
            // Send is enabled when any option is selected. For example, selecting the ad option
            // and then tapping it again leaves all five false and disables send again.
            sendButton.setEnabled(isAdOptionSelected() || isTechnicalOptionSelected() || isDesignOptionSelected() || isContentOptionSelected() || isMiscellaneousOptionSelected());
        }
    }

    public interface Listener extends DialogFragmentBase.DialogFragmentBaseListener {
        void userHasClickedOnSendButton(DialogFragmentBase dialogFragmentBase);
    }
}
