/*
 * Wraps an EditText as a keyboard-driven form item whose value and object are both the current
 * text. A watcher added in the constructor passes each text change, whether typed or set from
 * code, to the form listeners. A click on the title moves focus to the field. applyType maps an
 * EIInputType onto Android input-type flags, and saving keeps the text except for password input
 * types.
 */
package com.ei.form.item;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ei.utils.KeyboardUtils;
import com.ei.utils.Log;
import com.ei.views.EIStateErrorInterface;

public class EITextInputFormItem extends EIGenericFormItem implements EIWidgetInterface<EditText>, EIFormItemEditableInterface {

	public final EditText editText;

	/**
	 * Only held through setMultiline and isMultiline; applyType with MULTILINE does not change it.
	 */
	public boolean multiline = false;

	public EITextInputFormItem(EditText inputEditText, TextView title, View rootView) {
		super(rootView, title);
		editText = inputEditText;

		if (title != null) {
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editText.requestFocus();

				}
			});
		}
		// A null field gets no watcher; applyType also checks for null before use.
		if (editText != null) {
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					for (EIFormItemListener l : getListeners()) {
						// Listeners get the live Editable rather than a String, and setInputText
						// triggers this too.
						l.onItemValueChanged(s);
					}
				}
			});
		}
	}

	@Override
	public EIInputMethod getInputMethod() {
		return EIInputMethod.KEYBOARD;
	}

	public String getInputText() {
		return editText.getText().toString();
	}

	@Override
	public Object getObject() {
		return getInputText();
	}

	@Override
	public Object getValue() {
		return getInputText();
	}

	@Override
	public EditText getWidget() {
		return editText;
	}

	@Override
	public boolean isEmpty() {
		// Whitespace-only text counts as empty, while getValue still returns it untrimmed.
		return editText.getText().toString().trim().length() == 0;
	}

	@Override
	public boolean isInError() {
		if (getWidget() instanceof EIStateErrorInterface) {
			return ((EIStateErrorInterface) getWidget()).isInError();
		}
		return super.isInError();
	}

	public boolean isMultiline() {
		return multiline;
	}

	@Override
	public void saveValue() {
		// Password text is not written to the restore value.
		if (EIPasswordFormItem.isPasswordInputType(getWidget().getInputType())) {
			return;
		}
		setRawRestoreValue(getInputText());
	}

	@Override
	public void setInError(boolean inError) {
		super.setInError(inError);
		if (getWidget() instanceof EIStateErrorInterface) {
			((EIStateErrorInterface) getWidget()).setInError(inError);
		}
		if (getTitle() instanceof EIStateErrorInterface) {
			((EIStateErrorInterface) getTitle()).setInError(inError);
		}
	}

	public void setInputText(String value) {
		editText.setText(value);
	}

	public void setMultiline(boolean b) {
		multiline = b;

	}

	@Override
	public void hideInputMethod() {
		KeyboardUtils.hideKeyboard(getWidget());
	}

	@Override
	public void showInputMethod() {
		getWidget().requestFocus();
		KeyboardUtils.showKeyboard(getWidget());
	}

	public void applyType(EIInputType type) {
		if (getWidget() == null) {
			Log.e("Input has been inflated, unable to applyType");
			return;
		}
		switch (type) {
			case DECIMAL:
				// Each type combines an input class with a variation or flag bit, such as the
				// number class with the decimal flag.
				getWidget().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
			break;
			case EMAIL:
				getWidget().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			break;
			case LOGIN:
				getWidget().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			break;
			case NUMERIC:
				getWidget().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			break;
			case PASSWORD:
				getWidget().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			break;
			case MULTILINE:
				getWidget().setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
				// MULTILINE also lifts the line limit to Integer.MAX_VALUE.
				getWidget().setMaxLines(Integer.MAX_VALUE);
			break;
			case NUMERIC_PASSWORD:
				getWidget().setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
			break;
			case PHONE:
				getWidget().setInputType(InputType.TYPE_CLASS_PHONE);
			break;
			// DEFAULT leaves the field's current input type as it is.
			case DEFAULT:
			break;
		}
	}

	@Override
	public void setValueFrom(EIGenericFormItem item) {
		// Expects the String stored by saveValue.
		setInputText((String) item.getRawRestoreValue());
	}

	public static enum EIInputType {
		DEFAULT,
		LOGIN,
		PASSWORD,
		DECIMAL,
		EMAIL,
		NUMERIC,
		MULTILINE,
		NUMERIC_PASSWORD,
		PHONE
	}
}
