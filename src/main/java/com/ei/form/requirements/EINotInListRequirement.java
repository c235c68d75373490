package com.ei.form.requirements;

import androidx.annotation.NonNull;

import com.ei.form.error.EIFormError;

/**
 * Requirement which ensures that the value is not in passed list.
 */
public class EINotInListRequirement extends EIRequirement {

    /**
     * Error code used to indicate that input is in list of forbidden value.
     */
    public static final int ERROR_FORBIDDEN_VALUE = 5521;
    /**
     * Entries must not be null: the equals call on each entry would throw.
     */
    public Object[] forbiddenValues = new Object[]{};

    /**
     * Constructor.
     *
     * @param forbiddenValues list of forbidden values
     */
    public EINotInListRequirement(@NonNull Object[] forbiddenValues) {
        this.forbiddenValues = forbiddenValues;
    }

    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        boolean isValid = true;
        for (Object forbiddenValue : forbiddenValues) {
            // Strings are compared ignoring case; other types fall back to equals.
            if ((forbiddenValue instanceof String && input instanceof String && ((String) forbiddenValue).equalsIgnoreCase((String) input))
                    || forbiddenValue.equals(input)) {
                error.setRequirementNotMet(this);
                error.getErrorCodes().add(ERROR_FORBIDDEN_VALUE);
                isValid = false;
            }
        }
        // Every forbidden entry is checked, so several matches add the error code more than once.
        return isValid;
    }
}
