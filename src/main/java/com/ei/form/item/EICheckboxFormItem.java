/*
 * Wraps a CompoundButton as a form item whose value is its checked state. Each change of that
 * state, from a tap or from setChecked, is forwarded to the item's listeners. saveValue stores the
 * state as the raw restore value, and setValueFrom reapplies another item's saved state.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.CompoundButton;

import com.ei.views.EIStateErrorInterface;

public class EICheckboxFormItem extends EIGenericFormItem implements EIWidgetInterface<CompoundButton>, EIFormItemEditableInterface {

    public final CompoundButton checkbox;

    public EICheckboxFormItem(CompoundButton checkbox, View layout) {
        super(layout, null);
        this.checkbox = checkbox;

        // The listener list is read at each change, so listeners added after construction are
        // notified too.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (EIFormItemListener listener : getListeners()) {
                    listener.onItemValueChanged(isChecked);
                }
            }
        });
    }

    public Boolean isChecked() {
        return checkbox.isChecked();
    }
    public CompoundButton getWidget() {
        return checkbox;
    }
    @Override
    public boolean isEmpty() {
        // A Checkbox cannot be empty.
        return false;
    }

    @Override
    public Object getValue() {
        return getWidget().isChecked();
    }

    @Override
    public Object getObject() {
        // Returns the widget itself, not a Boolean, so requirements checked in isValid receive the
        // CompoundButton.
        return checkbox;
    }

    @Override
    public void saveValue() {
        setRawRestoreValue(isChecked());
    }

    @Override
    public void setValueFrom(EIGenericFormItem item) {
        // The source's raw restore value must be a Boolean saved by saveValue, since unboxing null
        // throws; when the state actually changes, the checked-change handler also notifies the
        // listeners.
        getWidget().setChecked((Boolean) item.getRawRestoreValue());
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
    }
}
