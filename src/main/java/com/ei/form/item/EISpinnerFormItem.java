/*
 * Wraps a Spinner as a form item whose value is the selected item's toString and whose object is
 * the selected item cast to T. setOnItemSelectedListener installs an adapter listener that can
 * swallow one selection event when ignoreNextInput is set. Otherwise it hands the selected object
 * to the caller's listener and then notifies form listeners. Saving stores the selected position
 * and restoring selects that position again.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ei.views.EIStateErrorInterface;

public class EISpinnerFormItem<T extends Object> extends EIGenericFormItem implements EIWidgetInterface<Spinner>, EIFormItemEditableInterface {
    public final Spinner spinner;

    /**
     * If true we will ignore the next input event
     */
    public boolean ignoreNextInput = false;

    public EISpinnerFormItem( Spinner spinner, View rootView ) {
        this(spinner, null, rootView);
    }

    public EISpinnerFormItem( Spinner spinner, TextView title, View rootView ) {
        super(rootView, title);
        this.spinner = spinner;
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T getObject() {
        return (T) spinner.getSelectedItem();
    }

    @Override
    public Object getValue() {
        // Null when nothing is selected, which isEmpty also reports.
        if (getObject() != null)
            return getObject().toString();
        return null;
    }

    @Override
    public Spinner getWidget() {
        return spinner;
    }

    @Override
    public boolean isEmpty() {
        return getObject() == null;
    }

    @Override
    public boolean isInError() {
        if (getWidget() instanceof EIStateErrorInterface) {
            return ((EIStateErrorInterface) getWidget()).isInError();
        }
        return super.isInError();
    }

    @Override
    public void saveValue() {
        setRawRestoreValue(getWidget().getSelectedItemPosition());
    }

    public void setIgnoreNextInput(boolean ignoreNextInput) {
        this.ignoreNextInput = ignoreNextInput;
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

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        setOnItemSelectedListener(listener, false);
    }

    @SuppressWarnings("unchecked")
    public void setOnItemSelectedListener(final OnItemSelectedListener<T> listener, boolean ignoreNextInput) {
        this.ignoreNextInput = ignoreNextInput;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One-shot: the skipped event clears the flag, so the following selection is
                // delivered.
                if (EISpinnerFormItem.this.ignoreNextInput) {
                    EISpinnerFormItem.this.ignoreNextInput = false;
                } else {
                    T object = (T) parent.getItemAtPosition(position);
                    listener.onItemSelected(object);
                    for (EIFormItemListener l : getListeners()) {
                        // Form listeners get the string from getValue, not the selected object.
                        l.onItemValueChanged(getValue());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void setValueFrom(EIGenericFormItem item) {
        // Expects the Integer position stored by saveValue.
        getWidget().setSelection((Integer) item.getRawRestoreValue());
    }

    public static interface OnItemSelectedListener<T> {
        void onItemSelected(T objetSelected);
    }
}
