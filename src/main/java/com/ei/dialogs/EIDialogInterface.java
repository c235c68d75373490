/*
 * Lets dialog management treat every dialog the same way. A caller can ask whether a dialog is
 * shown, show it through a FragmentManager or a transaction, dismiss it, and attach the private
 * listener that chains dialogs.
 */
package com.ei.dialogs;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ei.dialogs.listener.EIPrivateDialogListener;
import com.ei.dialogs.view.EIDummyAttachDialogView;

/**
 * Common API over fragment dialogs and the legacy progress dialog, so that dialogs can be stacked,
 * replaced and dismissed the same way.
 */
public interface EIDialogInterface extends EIDummyAttachDialogView.EIDialogViewListener {

    public boolean isShouldBeDismissedByNextDialog();

    public boolean isVisible();

    public boolean isAdded();

    public void dismiss();

    public void setDialogDismissable(boolean isDismissable);

    public void setPrivateDialogListener(EIPrivateDialogListener privateDialogListener);

    public void show(FragmentManager manager, String tag, boolean isAccessibilityAware);

    /**
     * Returns an int, as DialogFragment.show(FragmentTransaction, String) returns the back stack
     * id of its commit.
     */
    public int show(FragmentTransaction transaction, String tag, boolean isAccessibilityAware);
}
