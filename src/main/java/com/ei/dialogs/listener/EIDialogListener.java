/*
 * Called when a framework dialog is dismissed; the other dialog listeners extend this one.
 */
package com.ei.dialogs.listener;

import com.ei.dialogs.EIDialog;

/**
 * Base callback of the framework dialogs.
 */
public interface EIDialogListener {

    public void dialogWasDismissed(EIDialog dialog);
}
