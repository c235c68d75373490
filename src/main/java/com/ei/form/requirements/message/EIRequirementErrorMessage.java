/*
 * Given the form error, returns the message text; each implementation chooses the wording.
 */
package com.ei.form.requirements.message;

import com.ei.form.error.EIFormError;

/**
 * Produces the text shown for a failed requirement.
 */
public interface EIRequirementErrorMessage {

    public String getMessage(EIFormError error);
}
