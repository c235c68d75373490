package com.ei.form.requirements;

import com.ei.form.error.EIFormError;

/**
 * Requirement for spinner.
 */
public class EISpinnerSelectionRequirement extends EIRequirement {
    /**
     * Requirement code to ensure that input is not empty.
     */
    public static final int NOT_EMPTY = 1;

    /**
     * Error code used to indicate that input is empty.
     */
    public static final int ERROR_EMPTY = 1;

    /**
     * Only NOT_EMPTY enables a check; any other value, including the default -1, accepts every
     * input.
     */
    public int requirement = -1;

    /**
     * Constructor
     *
     * @param requirement Use {@link #NOT_EMPTY} to indicate the requirement.
     */
    public EISpinnerSelectionRequirement(int requirement) {
        this.requirement = requirement;
    }

    /**
     * Check if input is valid according to the {@link #requirement} field.
     *
     * @param input Object of the form item.
     * @param error Object to be filled if the input is not valid.
     * @return Boolean true if Object is valid against the passed requirement
     */
    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        // Null becomes "", so null and blank selections fail the same way.
        String s = input != null ? input.toString() : "";
        boolean isValid = true;

        // The value is trimmed, so whitespace-only text counts as empty; s is never null at this
        // point.
        if (requirement == NOT_EMPTY && (s == null || s.trim().length() == 0)) {
            isValid = false;
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_EMPTY);
        }

        return isValid;
    }
}
