/*
 * Fits the platform ProgressDialog to EIDialogInterface so callers can treat it like the
 * fragment-based dialogs. Both the added and visible checks report isShowing(), and it always lets
 * the next dialog dismiss it. The listener, dismissable and attach hooks do nothing.
 */
package com.ei.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ei.dialogs.listener.EIPrivateDialogListener;

public class EIProgressDialog extends ProgressDialog implements EIDialogInterface {

    public EIProgressDialog(Context context) {
        super(context);
    }

    public EIProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean isShouldBeDismissedByNextDialog() {
        return true;
    }

    /**
     * Added and visible are one state here, read from whether the dialog window is showing.
     */
    @Override
    public boolean isAdded() {
        return this.isShowing();
    }

    @Override
    public boolean isVisible() {
        return this.isShowing();
    }

    @Override
    public void setDialogDismissable(boolean isDismissable) {

    }

    @Override
    public void onDialogAttachedToWindow() {

    }

    @Override
    public void setPrivateDialogListener(EIPrivateDialogListener privateDialogListener) {

    }

    /**
     * The two interface show overloads neither add nor display the dialog. The transaction variant
     * returns 0.
     */
    @Override
    public void show(FragmentManager manager, String tag, boolean isAccessibilityAware) {

    }

    @Override
    public int show(FragmentTransaction transaction, String tag, boolean isAccessibilityAware) {
        return 0;
    }
}
