/*
 * Text input form item for passwords, with a static test of whether an input type is a password
 * type.
 */
package com.ei.form.item;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text input for a password: its value is never saved, so it is never restored.
 */
public class EIPasswordFormItem extends EITextInputFormItem {

	public EIPasswordFormItem(EditText inputEditText, TextView title, View rootView) {
		super(inputEditText, title, rootView);
	}

	@Override
	public void saveValue() {
		// Clears the restore value instead of storing the typed text.
		setRawRestoreValue(null);
	}

	/**
	 * @return {@code true} if the input type hides what is typed, as passwords do.
	 */
	public static boolean isPasswordInputType(int inputType) {
		// Only the class and variation bits are kept, so extra flags such as no-suggestions do not
		// prevent a match. For example, the text class with the password variation and that flag
		// still gives true.
		final int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
		return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
				|| variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
				|| variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
				|| variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}
}
