/*
 * Adapts an EIRadioGroup to the form item contract: the selected item is the object, its string
 * form is the value, and its position is what save and restore use. A typed selection listener is
 * wrapped and registered on the group; the wrapper passes each selection to it and then to the
 * item listeners, unless a one-shot skip flag is set.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ei.views.EIRadioGroup;
import com.ei.views.EIStateErrorInterface;

import java.util.ArrayList;
import java.util.List;

public class EIRadioGroupFormItem<T> extends EIGenericFormItem implements EIWidgetInterface<RadioGroup>, EIFormItemEditableInterface {
	
	public interface OnItemSelectedListener<T1> {
		void onItemSelected(T1 item);
	}

	public final EIRadioGroup eiRadioGroup;

	public final List<RadioButton> radioButtonsList = new ArrayList<RadioButton>();

	/**
	 * One-shot flag: while true, the next selection is swallowed without notifying anyone, and the
	 * flag resets to false.
	 */
	public boolean ignoreNextInput = false;
	
	public EIRadioGroupFormItem(EIRadioGroup eiRadioGroup, TextView title, View layout) {
		super(layout, title);
		this.eiRadioGroup = eiRadioGroup;
	}
	
	public void setIgnoreNextInput(boolean ignoreNextInput) {
		this.ignoreNextInput = ignoreNextInput;
	}

	@Override
	public boolean isEmpty() {
		return getObject() == null;
	}

	@Override
	public Object getObject() {
		return eiRadioGroup.getSelectedItem();
	}

	@Override
	public Object getValue() {
		// With no selection it returns null rather than the text "null".
		return getWidget().getSelectedItem() != null ? getWidget().getSelectedItem().toString() : null;
	}

	@Override
	public void setValueFrom(EIGenericFormItem item) {
		// The source's raw value must be the Integer position stored by saveValue.
		getWidget().setSelection((Integer) item.getRawRestoreValue(), false);
	}

	@Override
	public EIRadioGroup getWidget() {
		return eiRadioGroup;
	}

	public void setOnItemSelectedListener(final OnItemSelectedListener<T> listener) {
		setOnItemSelectedListener(listener, false);
	}
	
	public void setOnItemSelectedListener(final OnItemSelectedListener<T> listener, boolean ignoreFirstInput) {
		// Set even when listener is null, so the skip flag can be armed or cleared without
		// registering anything; each non-null call registers a new wrapper through
		// addOnItemSelectedListener.
		this.ignoreNextInput = ignoreFirstInput;
		if (listener != null) {
			eiRadioGroup.addOnItemSelectedListener(new EIRadioGroup.OnItemSelectedListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onItemSelected(Object item) {
					if (ignoreNextInput) {
						// Skip this selection once, without notifying the listeners
						ignoreNextInput = false;
					} else {
						// The cast to T is unchecked, so the group must hold only items of type T;
						// item listeners get getValue(), the string form, not the item itself.
						listener.onItemSelected((T) item);
						for (EIFormItemListener formItemListener : getListeners()) {
		                    formItemListener.onItemValueChanged(getValue());
		                }
					}
				}
				
			});
		}
	}
	
	@Override
	public boolean isInError() {
		if (getWidget() instanceof EIStateErrorInterface) {
			return ((EIStateErrorInterface) getWidget()).isInError();
		}
		return super.isInError();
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

    @Override
    public void saveValue() {
        setRawRestoreValue(getWidget().getSelectedItemPosition());
    }
}
