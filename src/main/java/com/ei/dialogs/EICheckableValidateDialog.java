/*
 * Validate dialog with an extra checkbox. newInstance stores the title, message, button texts,
 * layout, listener and the checkbox's initial text and state. onCreateView builds the base dialog
 * and then fills the CompoundButton found in it. onClick reports which button was pressed together
 * with the checkbox's current state, then dismisses. The checked field only seeds the button:
 * later toggles are read from the view and are not written back to the field.
 */
package com.ei.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ei.R;

public class EICheckableValidateDialog extends EIValidateDialog {

	public interface EICheckableValidateDialogListener {
		public void cancelWasPressed(EIDialog dialog, boolean checked);
		public void okWasPressed(EIDialog dialog, boolean checked);
	}

	public EICheckableValidateDialogListener listener = null;
	public CharSequence checkboxTitle = null;
	public boolean checked = false;
	
	public CompoundButton compoundButton;
	
	/**
	 * Id of the CompoundButton looked up in the inflated layout; a subclass whose layout uses
	 * another id overrides this. The layout must contain a CompoundButton with this id, because
	 * onCreateView uses the lookup result without a null check.
	 */
	public int getCheckboxId(){
		return R.id.checkbox;
	}
	
	public static EICheckableValidateDialog newInstance(CharSequence title, CharSequence message, CharSequence validateText, CharSequence cancelText, CharSequence checkboxTitle, boolean checked, int layoutId, EICheckableValidateDialogListener listener){
		
		EICheckableValidateDialog instance = new EICheckableValidateDialog();
		instance.setTitle(title);
		instance.setMessage(message);
		instance.setValidateText(validateText);
		instance.setCancelText(cancelText);
		instance.setLayoutId(layoutId);
		instance.setListener(listener);
		instance.setCheckboxTitle(checkboxTitle);
		instance.setChecked(checked);
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// This runs after the base view is built. The button is forced visible and seeded from
		// checkboxTitle and checked, as set by newInstance or the setters.
		compoundButton = (CompoundButton)view.findViewById(getCheckboxId());
		compoundButton.setVisibility(View.VISIBLE);
		compoundButton.setText(getCheckboxTitle());
		compoundButton.setChecked(isChecked());

		return view;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public CharSequence getCheckboxTitle() {
		return checkboxTitle;
	}

	public void setCheckboxTitle(CharSequence checkboxTitle) {
		this.checkboxTitle = checkboxTitle;
	}

	public EICheckableValidateDialogListener getListener() {
		return listener;
	}

	public void setListener(EICheckableValidateDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		EICheckableValidateDialogListener listener = getListener();
		if(listener != null){
			// Any view other than the validate button is reported as cancel. Both paths pass the
			// button's live checked state, not the checked field.
			if(v.equals(getValidateButton())){
				listener.okWasPressed(this, compoundButton.isChecked());
			} else {
				listener.cancelWasPressed(this, compoundButton.isChecked());
			}
		}

		// The dialog closes on every click, whether or not a listener is set.
		dismiss();
	}
}
