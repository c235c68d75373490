/*
 * Returns one fixed error text whatever error is passed in, for requirements whose failure message
 * never varies.
 */
package com.ei.form.requirements.message;

import com.ei.form.error.EIFormError;

public class EIRequirementErrorMessageSimple implements EIRequirementErrorMessage {
    public final String errorMessage;

    public EIRequirementErrorMessageSimple(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage(EIFormError error) {
        return errorMessage;
    }
}
