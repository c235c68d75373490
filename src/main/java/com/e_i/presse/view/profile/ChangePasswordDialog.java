/*
 * Shows a change-password dialog with fields for the old password and for the new password typed
 * twice, checks them when the positive button is pressed, and passes the old and new password to
 * the listener. newInstance sets the title, button labels and listener, and createView binds the
 * input fields from the layout named by getLayoutId. handlePositiveButtonClick reads those bound
 * fields, so it relies on createView having run first. It returns false when a check fails and
 * true once the listener has been told.
 */
package com.e_i.presse.view.profile;

import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.DialogFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordDialog extends DialogFragmentBase<ChangePasswordDialog.ChangePasswordDialogListener> {

    public TextInputLayout oldPasswordLayout;
    public TextInputEditText oldPasswordEditText;
    public TextInputEditText newPasswordEditText;
    public TextInputLayout newPasswordValidationLayout;
    public TextInputEditText newPasswordValidationEditText;

    /**
     * Title and button texts are passed as string resource ids, and the listener is stored in the
     * base-class field that handlePositiveButtonClick reads later.
     */
    public static ChangePasswordDialog newInstance(ChangePasswordDialogListener listener) {
        ChangePasswordDialog fragment = new ChangePasswordDialog();
        fragment.setCancelable(true);
        fragment.titleId = R.string.common_action_modify;
        fragment.positiveButtonTextId = R.string.common_action_ok;
        fragment.negativeButtonTextId = R.string.common_action_cancel;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View createView() {
        View view = super.createView();
        if (view != null) {
            oldPasswordLayout = view.findViewById(R.id.old_password_inputlayout);
            oldPasswordEditText = view.findViewById(R.id.old_password_edittext);
            newPasswordEditText = view.findViewById(R.id.new_password_edittext);
            newPasswordValidationLayout = view.findViewById(R.id.new_password_check_inputlayout);
            newPasswordValidationEditText = view.findViewById(R.id.new_password_check_edittext);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_change_password_layout;
    }

    @Override
    public boolean handlePositiveButtonClick() {
        // An empty old password is reported on its own layout and stops the method before the new
        // fields are read, so only one error shows at a time.
        String oldPassword = oldPasswordEditText.getText().toString();
        if (StringUtils.isEmpty(oldPassword)) {
            oldPasswordLayout.setError(getResources().getString(R.string.account_error_previouspassword));
            oldPasswordLayout.setErrorEnabled(true);
            return false;
        }
        // The old-password error is cleared before the new passwords are checked, so a corrected
        // old field loses its stale error even if the next check fails.
        oldPasswordLayout.setErrorEnabled(false);
        String newPassword = newPasswordEditText.getText().toString();
        String newPasswordCheck = newPasswordValidationEditText.getText().toString();
        // For example, new "abc" with check "abd" fails the equals test and gets one combined
        // error on the check field, as does an empty entry in either field.
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(newPasswordCheck) || (!newPassword.equals(newPasswordCheck))) {
            newPasswordValidationLayout.setError(getString(R.string.account_error_invalidpwds));
            newPasswordValidationLayout.setErrorEnabled(true);
            return false;
        }
        newPasswordValidationLayout.setErrorEnabled(false);
        // With no listener the inputs are still accepted and true is returned.
        if (listener != null) {
            listener.userHasValidatedPasswordChange(oldPassword, newPassword);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is only requested when the dialog has a window to attach it to.
        if (getDialog().getWindow() != null) {
            ViewUtils.showKeyboardForDialog(getDialog().getWindow());
        }
    }


    public interface ChangePasswordDialogListener
            extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {

        void userHasValidatedPasswordChange(String oldPassword, String newPassword);

    }

}
