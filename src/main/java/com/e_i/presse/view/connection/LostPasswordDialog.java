package com.e_i.presse.view.connection;

import android.view.View;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.DialogFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * "Mot de passe perdu" dialog fragment.
 * Allows user to input its e-mail.
 */
public class LostPasswordDialog extends DialogFragmentBase<LostPasswordDialog.LostPasswordDialogListener> {

    public TextInputEditText emailEditText;
    public TextInputLayout textEmailLayout;
    public TextView textViewIndicator;

    /**
     * Vend une nouvelle instance du Dialog
     */
    public static LostPasswordDialog newInstance(LostPasswordDialogListener listener) {
        LostPasswordDialog dialog = new LostPasswordDialog();

        dialog.setCancelable(true);

        dialog.positiveButtonTextId = R.string.common_action_ok;
        dialog.negativeButtonTextId = R.string.common_action_cancel;

        dialog.listener = listener;

        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lost_password_layout;
    }

    @Override
    public View createView() {
        View retVal = super.createView();

        if(retVal != null) {
            emailEditText = retVal.findViewById(R.id.email_edittext);
            textEmailLayout = retVal.findViewById(R.id.reset_email_inputlayout);
            textViewIndicator = retVal.findViewById(R.id.textview_lost_pasword);
            // The indicator may be missing from the layout, so it is set only when found.
            if(textViewIndicator != null) {
                textViewIndicator.setText(getResources().getString(R.string.ident_message_lostpassword));
            }
        }

        return retVal;
    }

    public interface LostPasswordDialogListener
            extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {

        void userHasValidateLostEmail(String email);
    }

    @Override
    public boolean handlePositiveButtonClick() {

        // Any non-empty text is accepted; its email format is not checked here.
        String lostEmail = emailEditText.getText().toString();

        if(StringUtils.isEmpty(lostEmail)) {
            textEmailLayout.setError(getResources().getString(R.string.account_error_no_email));
            textEmailLayout.setErrorEnabled(true);

            // Returning false keeps the dialog open so the user can correct the field.
            return false;
        }else{

            // Clears any error left by a previous empty submission.
            textEmailLayout.setErrorEnabled(false);

            if(listener != null) {
                listener.userHasValidateLostEmail(lostEmail);
            }
            // Returns true even without a listener, so the dialog closes in every case.
            return true;
        }
    }
}
