/*
 * A text-input form item backed by an AutoCompleteTextView: its text is read from and written to
 * the widget directly, and clicking the optional title moves focus into the field.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public class EIAutoCompleteTextInputFormItem extends EITextInputFormItem {
	public final AutoCompleteTextView autoCompleteTextView;
	
	public EIAutoCompleteTextInputFormItem(AutoCompleteTextView autoCompleteTextView, TextView title, View layout) {
		super(autoCompleteTextView, title, layout);
		this.autoCompleteTextView = autoCompleteTextView;
		
		if (title != null) {
			title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					autoCompleteTextView.requestFocus();
				}
			});
		}
	}
    public String getInputText() {
        return autoCompleteTextView.getText().toString();
    }

    /**
     * Set the text-input text value of the field
     *
     * @param inputText the new text value
     */
    public void setInputText(String inputText) {
        autoCompleteTextView.setText(inputText);
    }

    public AutoCompleteTextView getWidget() {
        return autoCompleteTextView;
    }
    @Override
    public boolean isEmpty() {
        // Whitespace-only input counts as empty, e.g. "   " trims to length 0, while getObject
        // still returns the untrimmed text.
        return (autoCompleteTextView.getText().toString().trim().length() == 0);
    }

    @Override
    public Object getObject() {
        return autoCompleteTextView.getText().toString();
    }
}
