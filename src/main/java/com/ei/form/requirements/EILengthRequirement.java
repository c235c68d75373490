package com.ei.form.requirements;

import com.ei.form.error.EIFormError;

/**
 * Requirement for length of cell value.
 */
public class EILengthRequirement extends EIRequirement {

    /**
     * Requirement code to ensure that input length is not null
     */
    public static final int NOT_NULL = 1;

    /**
     * Error code used to indicate the length is too short.
     */
    public static final int ERROR_TOO_SHORT = 5531;

    /**
     * Error code used to indicate the length is too long.
     */
    public static final int ERROR_TOO_LONG = 5532;

    /**
     * Error code used to indicate the length is null (empty).
     */
    public static final int ERROR_NULL = 5533;

    /**
     * A value of -1 means no minimum; with any other value, null input fails with ERROR_NULL.
     */
    public int minLength = -1;
    /**
     * A value of -1 means no maximum.
     */
    public int maxLength = -1;
    public boolean ignoreSpaces = false;

    /**
     * Constructor
     *
     * @param minLength The minimum length of the input.
     * @param maxLength The maximum length of the input.
     */
    public EILengthRequirement(int minLength, int maxLength) {
        super();
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /**
     * Constructor
     *
     * @param minLength    The minimum length of the input.
     * @param maxLength    The maximum length of the input.
     * @param ignoreSpaces To ignore space in the input string to calculate the length.
     */
    public EILengthRequirement(int minLength, int maxLength, boolean ignoreSpaces) {
        super();
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.ignoreSpaces = ignoreSpaces;
    }

    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        boolean isValid = false;
        if (input == null) {
            // Null is rejected only when a minimum is set; an empty string is still measured
            // against that minimum.
            if (minLength != -1) {
                error.setRequirementNotMet(this);
                error.getErrorCodes().add(ERROR_NULL);
            } else {
                isValid = true;
            }
        } else {
            String inputString = input.toString();
            if (ignoreSpaces) {
                // Only plain spaces are removed; tabs and other whitespace still count toward the
                // length.
                inputString = inputString.replace(" ", "");
            }

            int length = inputString.length();
            isValid = true;

            if (minLength != -1 && length < minLength) {
                isValid = false;
                error.setRequirementNotMet(this);
                error.getErrorCodes().add(ERROR_TOO_SHORT);
            }

            // Both limits are checked, so an inverted range can add both codes for one input.
            if (maxLength != -1 && length > maxLength) {
                isValid = false;
                error.setRequirementNotMet(this);
                error.getErrorCodes().add(ERROR_TOO_LONG);
            }
        }
        return isValid;
    }
}
