/*
 * A form item with no view that carries a string, used as both its value and its object, so it can
 * join validation and request parameters without any widget.
 */
package com.ei.form.item;

public class EIHiddenFormItem extends EIGenericFormItem {

	public String hiddenValue;

	public EIHiddenFormItem(String hiddenValue) {
        // With no layout or title, base methods that use them, such as setVisible and setTitle,
        // cannot be used on this item.
        super(null, null);
        this.hiddenValue = hiddenValue;
	}

    public String getHiddenValue() {
        return hiddenValue;
    }

    public void setHiddenValue(String hiddenValue) {
        this.hiddenValue = hiddenValue;
    }

    @Override
    public boolean isEmpty() {
        return (getHiddenValue().trim().length() == 0);
    }

    @Override
	public Object getValue() {
        return getHiddenValue();
    }

    @Override
    public Object getObject() {
        return getHiddenValue();
    }

    @Override
    public void saveValue() {
        setRawRestoreValue(getHiddenValue());
    }

	@Override
	public void setValueFrom(EIGenericFormItem item) {
		// Copies the other item's current value, not its raw restore value; a null value becomes
		// the text "null".
		setHiddenValue(String.valueOf(item.getValue()));
	}

	@Override
    public boolean isInError() {
        return super.isInError();
    }

    @Override
    public void setInError(boolean inError) {
        super.setInError(inError);
    }
}
