/*
 * Form item for a header view group. It reports itself empty, with a null value and object,
 * ignores save and copy requests, and is not user editable.
 */
package com.ei.form.item;

import android.view.ViewGroup;

/**
 * Header of a form (title and subtitles): it holds no value and is always valid.
 */
public class EIFormHeader extends EIGenericFormItem {

	public EIFormHeader(ViewGroup headerViewGroup) {
		super(headerViewGroup);
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public void saveValue() {
	}

	@Override
	public void setValueFrom(EIGenericFormItem item) {
	}

	@Override
	public boolean isUserEditable() {
		return false;
	}
}
