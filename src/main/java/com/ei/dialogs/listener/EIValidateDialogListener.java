/*
 * Receives which of the two buttons was pressed, plus the dismissal inherited from
 * EIDialogListener.
 */
package com.ei.dialogs.listener;

import com.ei.dialogs.EIDialog;

/**
 * OK / Cancel callbacks of validate, date and time picker dialogs.
 */
public interface EIValidateDialogListener extends EIDialogListener {

    public void okWasPressed(EIDialog dialog);

    public void cancelWasPressed(EIDialog dialog);
}
