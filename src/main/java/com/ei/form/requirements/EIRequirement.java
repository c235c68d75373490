package com.ei.form.requirements;

import com.ei.form.error.EIFormError;

/**
 * Validation rule of a form field.
 */
public abstract class EIRequirement {

    /**
     * @param object The value of the field.
     * @param error  Receives the requirement not met and its error codes when the value fails.
     * @return {@code true} if the value meets this requirement.
     */
    public abstract boolean isObjectValid(Object object, EIFormError error);
}
