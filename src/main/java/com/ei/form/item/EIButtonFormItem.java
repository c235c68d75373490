/*
 * Wraps a Button as a form item that holds no value: it is never empty, getValue and getObject
 * return null, and save and restore do nothing. It lets a button sit in a form, take a click
 * listener and show an error state.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.Button;

import com.ei.views.EIStateErrorInterface;

public class EIButtonFormItem extends EIGenericFormItem implements EIWidgetInterface<Button> {
	
	public final Button button;
	
	public EIButtonFormItem(Button button, View layout) {
		super(layout, null);
		this.button = button;
	}
	
	public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
		button.setOnClickListener(onClickListener);
	}

	@Override
	public boolean isEmpty() {
		// Button cannot be empty
		return false;
	}

	@Override
	public Object getValue() {
		// No restore implemented for EIButtonFormItem (and of course no value)
		return null;
	}

	/**
	 * Any requirement added to this item is checked in isValid against this null object.
	 */
	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public void saveValue() {
		// No restore implemented for EIButtonFormItem
	}

	@Override
	public void setValueFrom(EIGenericFormItem item) {
		// No restore implemented
	}
	
	public void setButtonText(String title) {
		button.setText(title);
	}

	public String getText() {
		return button.getText().toString();
	}
	
	@Override
	public Button getWidget() {
		return button;
	}
	
	@Override
	public boolean isInError() {
		// When the button itself tracks an error state, that state is the source of truth;
		// otherwise the inherited flag is returned.
		if (getWidget() instanceof EIStateErrorInterface) {
			return ((EIStateErrorInterface) getWidget()).isInError();
		}
		return super.isInError();
	}
	
	@Override
	public void setInError(boolean inError) {
		// The inherited flag is always updated as well, so it stays in step even when the widget
		// also holds the state.
		super.setInError(inError);
		if (getWidget() instanceof EIStateErrorInterface) {
			((EIStateErrorInterface) getWidget()).setInError(inError);
		}
	}
}
