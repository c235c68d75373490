package com.e_i.presse.view.common;

import android.view.View;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;

/**
 * Class for message dialog displayed with custom text
 */
public class MessageDialog extends DialogFragmentBase<MessageDialog.Listener> {
    /**
     * Text value to display
     */
    public String text;

    /**
     * Interface for listening to message dialog clicks
     */
    public interface Listener extends DialogFragmentBase.DialogFragmentBaseListener{
        /**
         * User has clicked on validate of message dialog
         */
        void userHasValidatedMessageDialog();
    }

    /**
     * Creates a new instance of Message Dialog
     * @param titleId Identifier of dialog title
     * @param text Text value
     * @param positiveButtonTextId Positive button text shown
     * @param listener Listener
     *
     * @return The new instance of Message Dialog
     */
    public static MessageDialog newInstance(int titleId, String text, int positiveButtonTextId, Listener listener) {
        // Defaults to a dialog with no negative button that can be cancelled.
        return newInstance(titleId, text, positiveButtonTextId, listener, true);
    }

    /**
     * Creates a new instance of Message Dialog
     * @param titleId Identifier of dialog title
     * @param text Text value
     * @param positiveButtonTextId Positive button text shown
     * @param listener Listener
     * @param isCancelable Whether the dialog can be cancelled
     *
     * @return The new instance of Message Dialog
     */
    public static MessageDialog newInstance(int titleId, String text, int positiveButtonTextId, Listener listener, boolean isCancelable) {
        // A negative button text id of 0 is passed for the single-button form.
        return newInstance(titleId, text, positiveButtonTextId, 0, listener, isCancelable);
    }

    /**
     * Creates a new instance of Message Dialog
     * @param titleId Identifier of dialog title
     * @param text Text value
     * @param positiveButtonTextId Positive button text shown
     * @param negativeButtonTextId Negative button text shown
     * @param listener Listener
     *
     * @return The new instance of Message Dialog
     */
    public static MessageDialog newInstance(int titleId, String text, int positiveButtonTextId, int negativeButtonTextId, Listener listener) {
        // The two-button form is cancellable by default.
        return newInstance(titleId, text, positiveButtonTextId, negativeButtonTextId, listener, true);
    }

    /**
     * Creates a new instance of Message Dialog
     * @param titleId Identifier of dialog title
     * @param text Text value
     * @param positiveButtonTextId Positive button text shown
     * @param negativeButtonTextId Negative button text shown
     * @param listener Listener
     * @param isCancelable Whether the dialog can be cancelled
     *
     * @return The new instance of Message Dialog
     */
    public static MessageDialog newInstance(int titleId, String text, int positiveButtonTextId, int negativeButtonTextId, Listener listener, boolean isCancelable) {
        MessageDialog messageDialog = new MessageDialog();
        // Fields are assigned on the instance rather than in arguments, so they are not restored
        // if the fragment is recreated by the system.
        messageDialog.setCancelable(isCancelable);
        messageDialog.titleId = titleId;
        messageDialog.positiveButtonTextId = positiveButtonTextId;
        messageDialog.negativeButtonTextId = negativeButtonTextId;
        messageDialog.listener = listener;
        messageDialog.text = text;
        return messageDialog;
    }

    @Override
    public View createView() {
        View view = super.createView();
        // Null or empty text keeps whatever the layout shows by default.
        if(view != null && !StringUtils.isEmpty(text)) {
            TextView textView = (TextView) view.findViewById(R.id.message_dialog_textview);
            textView.setText(text);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_message_layout;
    }

    @Override
    public boolean handlePositiveButtonClick() {
        if (listener != null) {
            listener.userHasValidatedMessageDialog();
        }
        // Returning true is passed back to the base class after the listener is told.
        return true;
    }
}
