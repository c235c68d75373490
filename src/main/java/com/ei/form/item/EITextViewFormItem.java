/*
 * Wraps a TextView as a display-only form item: its text can be set and read, but it reports no
 * value or object, is never empty, and neither saves nor restores anything.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.TextView;

public class EITextViewFormItem extends EIGenericFormItem implements EIWidgetInterface<TextView> {

	public final TextView textView;

	public EITextViewFormItem( TextView title, TextView textView, View rootView) {
		super(rootView, title);
		this.textView = textView;
	}

	/**
	 * Single-view form: the given view is the content and there is no title.
	 */
	public EITextViewFormItem( TextView labelTextView, View rootView) {
		super(rootView, null);
		this.textView = labelTextView;
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setInputText( String value ) {
		textView.setText(value);
	}

	@Override
	public void setValueFrom( EIGenericFormItem item ) {
	}

	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public TextView getWidget() {
		return textView;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void saveValue() {
		// Do not save
	}
}
