package com.ei.form;

import com.ei.form.error.EIFormError;
import com.ei.form.item.EIGenericFormItem;
import com.ei.utils.Log;

import java.util.ArrayList;

public class EIForm {

	public ArrayList<EIGenericFormItem> items = new ArrayList<>();

	public EIForm() {}

	/**
	 *
	 * Add a field to the form
	 *
	 * @param field The field to add
	 * @return The same field to provide an easy handle
	 */
	public <T extends EIGenericFormItem> T addItem(T field) {
        this.items.add(field);
        return field;
	}

	public ArrayList<EIGenericFormItem> getItems() {
		return this.items;
	}

	/**
	 * Items are validated in list order and each appends its own errors; a null list is only
	 * logged, so the first failing item will still throw.
	 */
	public boolean isValid(ArrayList<EIFormError> errors) {
		if (errors == null) {
			// This is an error
			Log.e("Validating form with NP on errors. Please use isValid(errors) with an initialized arraylist.");
		}
		boolean isValid = true;

		// The loop does not stop at the first failure, so every item adds its errors to the list.
		for (EIGenericFormItem item : items) {
			if (!item.isValid(errors)) isValid = false;
		}

		return isValid;
	}

	public void setItems(ArrayList<EIGenericFormItem> items) {
		this.items = items;
	}

}
