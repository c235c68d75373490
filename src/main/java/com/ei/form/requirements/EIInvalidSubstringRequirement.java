package com.ei.form.requirements;

import com.ei.form.error.EIFormError;

/**
 * Requirement that check if substring is not present in object toString.
 */
public class EIInvalidSubstringRequirement extends EIRequirement {

    /**
     * A null or empty array means every input passes.
     */
    public String[] invalidSubstring;

    /**
     * Constructor
     *
     * @param invalidSubstring substrings that are considered as invalids
     */
    public EIInvalidSubstringRequirement(String... invalidSubstring) {
        this.invalidSubstring = invalidSubstring;
    }

    @Override
    public boolean isObjectValid(Object object, EIFormError error) {
        if (invalidSubstring != null && invalidSubstring.length != 0) {
            if (object != null) {
                for (String forbiddenSubstring : invalidSubstring) {
                    // Any one forbidden substring found in toString() fails the input; no error
                    // code is added.
                    if (object.toString().contains(forbiddenSubstring)) {
                        error.setRequirementNotMet(this);
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
