/*
 * Records one failed validation for a form item: the item, optionally the requirement that failed
 * and numeric error codes, and an optional message object that builds the text to show. The
 * generic item's isValid creates one of these for each failed requirement, using the
 * single-argument constructor, and attaches a message only when the requirement is a message
 * holder.
 */
package com.ei.form.error;

import com.ei.form.item.EIGenericFormItem;
import com.ei.form.requirements.EIRequirement;
import com.ei.form.requirements.message.EIRequirementErrorMessage;

import java.util.ArrayList;

public class EIFormError {

    public EIGenericFormItem item = null;

    public EIRequirement requirementNotMet = null;
    /**
     * Starts as an empty list, so getErrorCodes returns null only if a caller passes null to the
     * second constructor or to setErrorString.
     */
    public ArrayList<Integer> errorCodes = new ArrayList<Integer>();

    public EIRequirementErrorMessage requirementErrorMessage = null;


    public EIFormError(EIGenericFormItem item) {
        this.item = item;
    }

    public EIFormError(EIGenericFormItem item, EIRequirement requirementNotMet, ArrayList<Integer> errorCodes) {

        this.item = item;
        this.requirementNotMet = requirementNotMet;
        this.errorCodes = errorCodes;

    }

    public ArrayList<Integer> getErrorCodes() {
        return errorCodes;
    }

    /**
     * Returns null when no message object is attached; otherwise this error is passed to the
     * message object so it can build its text from it.
     */
    public String getErrorMessage() {
        return (this.requirementErrorMessage != null) ? this.requirementErrorMessage.getMessage(this) : null;
    }

    public EIGenericFormItem getItem() {
        return item;
    }

    public EIRequirementErrorMessage getRequirementErrorMessage() {
        return requirementErrorMessage;
    }

    public EIRequirement getRequirementNotMet() {
        return requirementNotMet;
    }

    /**
     * Replaces the whole error-code list, not a string.
     */
    public void setErrorString(ArrayList<Integer> errorString) {
        this.errorCodes = errorString;
    }

    public void setItem(EIGenericFormItem item) {
        this.item = item;
    }

    public void setRequirementErrorMessage(EIRequirementErrorMessage requirementErrorMessage) {
        this.requirementErrorMessage = requirementErrorMessage;
    }

    public void setRequirementNotMet(EIRequirement requirementNotMet) {
        this.requirementNotMet = requirementNotMet;
    }
}
