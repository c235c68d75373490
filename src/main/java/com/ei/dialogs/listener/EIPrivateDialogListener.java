/*
 * Receives two points in a dialog's lifecycle: its view attached to the window, and its dismissal.
 */
package com.ei.dialogs.listener;

import com.ei.dialogs.EIDialog;

/**
 * Library-internal lifecycle callbacks, used to chain dialogs one after the other.
 */
public interface EIPrivateDialogListener {

    public void dialogViewWasAttachedToWindow(EIDialog dialog);

    public void dialogWasDismissed(EIDialog dialog);
}
