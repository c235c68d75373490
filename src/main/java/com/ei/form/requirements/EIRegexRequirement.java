package com.ei.form.requirements;

import com.ei.form.error.EIFormError;

/**
 * A requirement that checks if the enclosed value matches the given Regular expression
 */
public class EIRegexRequirement extends EIRequirement {

    /**
     * Error code returned if the enclosed value is not matched by the given Regular Expression
     */
    public static final int ERROR_REGEX_NO_MATCH = 5551;

    /**
     * The regular expression
     */
    public String regExp = null;

    /**
     * Initialize the regular expression.
     *
     * @param regExp The regular expression
     */
    public EIRegexRequirement(String regExp) {
        super();
        this.regExp = regExp;
    }

    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        // Only String values are matched; null or non-string input fails whenever a pattern is
        // set.
        if (input != null && input instanceof String) {
            String val = (String) input;
            // matches() needs the whole string to match the pattern, not just a part of it.
            if (regExp != null && !val.matches(regExp)) {
                error.setRequirementNotMet(this);
                error.getErrorCodes().add(ERROR_REGEX_NO_MATCH);
                return false;
            }
        } else {
            // With no pattern set, every input passes whatever its type.
            if (regExp != null) {
                error.setRequirementNotMet(this);
                error.getErrorCodes().add(ERROR_REGEX_NO_MATCH);
                return false;
            }
        }
        return true;
    }
}
