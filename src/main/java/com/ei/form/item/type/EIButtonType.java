package com.ei.form.item.type;

/**
 * Enum to provide well-known button action type.
 */
public enum EIButtonType {
    /**
     * Button action is to validate current form
     */
    VALIDATE,
    /**
     * Button action is to cancel current workflow
     */
    CANCEL,
    /**
     * Button action is to go back
     */
    MODIFY,
    /**
     * Button action can be anything
     */
    CUSTOM,

}
