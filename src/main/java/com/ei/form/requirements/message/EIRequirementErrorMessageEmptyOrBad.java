/*
 * Chooses between two fixed error texts: emptyMessage when the failing error's item is empty,
 * badMessage otherwise, so blank and malformed input get different wording.
 */
package com.ei.form.requirements.message;

import com.ei.form.error.EIFormError;

public class EIRequirementErrorMessageEmptyOrBad implements EIRequirementErrorMessage {
    public final String emptyMessage;
    public final String badMessage;

    public EIRequirementErrorMessageEmptyOrBad(String emptyMessage, String badMessage) {
        this.emptyMessage = emptyMessage;
        this.badMessage = badMessage;
    }

    @Override
    public String getMessage(EIFormError error) {
        return error.getItem().isEmpty() ? emptyMessage : badMessage ;
    }
}
