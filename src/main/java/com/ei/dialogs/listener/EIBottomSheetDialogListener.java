/*
 * Adds a required item-click callback, given the clicked position, to the dialog listener
 * contract, and makes dismissal a no-op.
 */
package com.ei.dialogs.listener;

import com.ei.dialogs.EIDialog;

public abstract class EIBottomSheetDialogListener implements EIDialogListener {
    public abstract void onItemClick(int position);
    @Override
    public void dialogWasDismissed(EIDialog eiDialog) {}
}
