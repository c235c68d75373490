/*
 * Builds an AlertDialog from public fields set by the caller: a title, positive and negative
 * button texts, and the layout given by getLayoutId. Both buttons route to onClick, which lets the
 * subclass consume a positive click and otherwise tells listener the dialog was dismissed. The
 * dialog is dismissed whenever the fragment pauses.
 */
package com.e_i.presse.core.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

abstract public class DialogFragmentBase<T extends DialogFragmentBase.DialogFragmentBaseListener> extends DialogFragment implements DialogInterface.OnClickListener {

    public interface DialogFragmentBaseListener {
        void userHasDismissedDialog(DialogFragmentBase fragment);
    }

    /**
     * Resource ids. A value of 0 leaves that title or button out of the dialog.
     */
    public int titleId;
    public int positiveButtonTextId;
    public int negativeButtonTextId;

    /**
     * When null, dismissals are not reported to anyone.
     */
    public T listener;

    abstract public int getLayoutId();

    abstract public boolean handlePositiveButtonClick();

    public DialogFragmentBase() {
        super();
        // No frame, with theme 0 leaving the theme to the system default.
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = 0; //system's default
        setStyle(style, theme);
    }

    public View createView() {
        // Inflated with no parent, so the view is attached only by the builder's setView.
        if (getActivity() != null) return getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        return null;
    }

    public void handleNegativeButtonClick() {
        if (null != listener) listener.userHasDismissedDialog(this);
    }

    @Override
    public void onPause() {
        // The state-loss variant dismisses even if the fragment state has already been saved,
        // where a plain dismiss could throw.
        dismissAllowingStateLoss();
        super.onPause();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            if (0 != titleId) builder.setTitle(titleId);

            View view = createView();
            // Without an activity nothing is inflated and the dialog shows no custom view.
            if (view != null) builder.setView(view);

            if (0 != positiveButtonTextId) builder.setPositiveButton(positiveButtonTextId, this);
            if (0 != negativeButtonTextId) builder.setNegativeButton(negativeButtonTextId, this);

            return builder.create();
        }
        return null;
    }

    public void onClick(DialogInterface dialog, int which) {
        //we are registered for only the 2 possible buttons - no need to fully differentiate
        if (which != DialogInterface.BUTTON_POSITIVE || !handlePositiveButtonClick()) {
            handleNegativeButtonClick();
        }
    }
}
