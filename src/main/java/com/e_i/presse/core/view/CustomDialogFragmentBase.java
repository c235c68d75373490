/*
 * Dialog base that, after the superclass inflates the layout, hands the view in turn to three
 * subclass hooks for the initial, positive and negative text views. By default a positive click is
 * reported as unhandled.
 */
package com.e_i.presse.core.view;

import android.view.View;

public abstract class CustomDialogFragmentBase<T extends DialogFragmentBase.DialogFragmentBaseListener> extends DialogFragmentBase<T> {

    abstract public void getInitialTextViewId(View initialTextView);

    abstract public void getPositiveTextViewIdAndListener(View positiveTextView);

    abstract public void getNegativeTextViewIdAndListener(View negativeTextView);

    @Override
    public View createView() {
        View dialogView = super.createView();
        // The hooks get null when createView found no activity.
        getInitialTextViewId(dialogView);
        getPositiveTextViewIdAndListener(dialogView);
        getNegativeTextViewIdAndListener(dialogView);
        return dialogView;
    }

    @Override
    public boolean handlePositiveButtonClick() {
        // Returning false makes onClick fall through to handleNegativeButtonClick, so a positive
        // click counts as a dismissal.
        return false;
    }
}
