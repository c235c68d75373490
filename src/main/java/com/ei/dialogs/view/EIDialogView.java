/*
 * A Dialog whose dismiss() can be switched off: while dismissable is false, calls to dismiss()
 * return without closing the dialog.
 */
package com.ei.dialogs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class EIDialogView extends Dialog {
	public EIDialogView(Context context) {
		super(context);
	}
	
	public EIDialogView(Context context, int theme) {
		super(context, theme);
	}
	
	public EIDialogView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
	    super(context, cancelable, cancelListener);
	}
	
	public boolean dismissable = true;
	
	@Override
	public void dismiss() {
		// The flag is read on each dismiss() call, so setting it back to true only allows later
		// calls; a dismissal refused earlier is not replayed.
		if (dismissable) {
		    super.dismiss();
		}
	}

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }
}
