package com.ei.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ei.R;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.dialogs.listener.EIValidateLaterDialogListener;

public class EIValidateDialog extends EIDialog implements View.OnClickListener {

    /**
     * Button to validate dialog.
     */
    public Button validateButton = null;

    /**
     * Button to cancel dialog.
     */
    public Button cancelButton = null;

    /**
     * Button for the "later" action.
     */
    public Button laterButton = null;

    /**
     * Text for the later button.
     */
    public String laterText = null;

    /**
     * TextView containing the message text.
     */
    public TextView messageTextView;

    /**
     * Convenient way to get the {@link EIValidateDialogListener}.
     *
     * @return A {@link EIValidateDialogListener}
     */
    private EIValidateDialogListener getValidateDialogListener() {
        // Returns null for any other listener type, so clicks then only dismiss the dialog.
        if (getDialogListener() instanceof EIValidateDialogListener) {
            return ((EIValidateDialogListener) getDialogListener());
        }
        return null;
    }

    /**
     * Creates a new {@link EIValidateDialog} instance with given title,
     * message, validateText and cancelListener.
     *
     * @param title         The title to display.
     * @param message       The message to display.
     * @param validateText  The text to display on validate button.
     * @param cancelText    The text to display on cancel
     * @param layoutId      The layout id to display
     * @param listener      A listener to catch cancel/validate callback.
     * @return the instantiated {@link EIValidateDialog}
     */
    public static EIValidateDialog newInstance(CharSequence title, CharSequence message,
                                               CharSequence validateText, CharSequence cancelText, int layoutId,
                                               EIValidateDialogListener listener) {
        EIValidateDialog alertDialog = new EIValidateDialog();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setValidateText(validateText);
        alertDialog.setCancelText(cancelText);
        alertDialog.setLayoutId(layoutId);
        alertDialog.setDialogListener(listener);
        return alertDialog;
    }

    /**
     * Return the reference to the cancel button.
     *
     * @return  cancelButton    the button to cancel current action.
     */
    public synchronized Button getCancelButton() {
        return cancelButton;
    }

    /**
     * Return the text for the later button.
     *
     * @return  laterText   the text for the later button
     */
    public String getLaterText() {
        return laterText;
    }

    /**
     * Get the reference to the message TextView
     *
     * @return  messageTextView the reference of the message TextView
     */
    public TextView getMessageTextView() {
        return messageTextView;
    }

    /**
     * Return the reference to the validation button.
     *
     * @return    validateButton    the button to validate current action.
     */
    public synchronized Button getValidateButton() {
        return validateButton;
    }

    @Override
    public void onClick(View v) {
        EIValidateDialogListener dialogListener = getValidateDialogListener();
        if (dialogListener != null) {
            // A click that is neither validate nor cancel is taken as "later", reported only when
            // the listener supports it. The dialog is dismissed in every case.
            if (v.equals(validateButton)) {
                dialogListener.okWasPressed(this);
            } else if (v.equals(cancelButton)) {
                dialogListener.cancelWasPressed(this);
            } else if (dialogListener instanceof EIValidateLaterDialogListener) {
                ((EIValidateLaterDialogListener) dialogListener).laterWasPressed(this);
            }
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
            laterText = savedInstanceState.getString(KEY_LATER_TEXT);
        }

        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container);

        if (title != null) {
            TextView titleTextView = ((TextView) root.findViewById(R.id.title));
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats both null and "" as absent. The message view then keeps its
        // layout visibility and messageTextView may stay null.
        if (!TextUtils.isEmpty(message)) {
            messageTextView = ((TextView) root.findViewById(R.id.message));
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        }

        validateButton = ((Button) root.findViewById(R.id.validate));
        validateButton.setText(validateText);
        validateButton.setOnClickListener(this);

        // If no cancel text has been set on message, we do NOT display the "cancel" button
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton = ((Button) root.findViewById(R.id.cancel));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(this);
        } else {
            // On a first creation cancelButton is still null, so the button keeps its layout
            // visibility. Only when the dialog is recreated with a button found before is it
            // hidden.
            if(cancelButton != null){
                cancelButton = ((Button) root.findViewById(R.id.cancel));
                cancelButton.setVisibility(View.GONE);
            }
        }
        // If no later text has been set on message, we do NOT display the "later" button
        if (!TextUtils.isEmpty(laterText)) {
            laterButton = ((Button) root.findViewById(R.id.later));
            laterButton.setVisibility(View.VISIBLE);
            laterButton.setText(laterText);
            laterButton.setOnClickListener(this);
        } else {
            // Same rule as cancel: hiding happens only if laterButton was already assigned on an
            // earlier creation.
            if(laterButton != null){
                laterButton = ((Button) root.findViewById(R.id.later));
                laterButton.setVisibility(View.GONE);
            }
        }
        addDummyView((ViewGroup) root.findViewById(R.id.dialog_root));

        return root;
    }

    /**
     * laterText is saved with the instance state, so the later button is kept after the
     * dialog is recreated.
     */
    public void setLaterText(String laterText) {
        this.laterText = laterText;
    }

    private static final String KEY_LATER_TEXT = "EIValidateDialog.laterText";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_LATER_TEXT, laterText);
    }
}
