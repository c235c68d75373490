/*
 * Paints every button of an AlertDialog-backed dialog in the app's main color once the dialog
 * starts. Buttons the dialog lacks come back as null and are skipped.
 */
package com.e_i.presse.view;

import android.app.AlertDialog;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.e_i.presse.R;

public abstract class DialogFragmentBase<T extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener> extends com.e_i.presse.core.view.DialogFragmentBase<T> {
    private void changeButtonColor(AlertDialog dialog) {
        if(dialog != null) {
            int [] whichs = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE };
            int buttonColor = ContextCompat.getColor(dialog.getContext(), R.color.main_color);
            for(int which : whichs) {
                Button button = dialog.getButton(which);
                if(button != null) {
                    button.setTextColor(buttonColor);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, which creates its buttons, so the recoloring has to come
        // after that call.
        if(getDialog() instanceof AlertDialog) {
            changeButtonColor((AlertDialog) getDialog());

        }
    }
}
