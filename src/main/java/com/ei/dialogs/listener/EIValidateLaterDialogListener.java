/*
 * An implementation also receives okWasPressed, cancelWasPressed and dialogWasDismissed from the
 * parent interfaces.
 */
package com.ei.dialogs.listener;

import com.ei.dialogs.EIDialog;

/**
 * Adds the third "later" button of a validate dialog.
 */
public interface EIValidateLaterDialogListener extends EIValidateDialogListener {

    public void laterWasPressed(EIDialog dialog);
}
