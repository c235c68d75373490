package com.ei.form.item;

/**
 * Marks the form items whose value the user can edit.
 */
public interface EIFormItemEditableInterface {
}
