package com.ei.form.requirements;

import android.widget.CheckBox;

import com.ei.form.error.EIFormError;

/**
 * Requirement for a field to be checked or unchecked.
 */
public class EICheckedRequirement extends EIRequirement {
    public final boolean mustBeChecked;

    /**
     * Constructor
     *
     * @param mustBeChecked The checkbox must be checked or unchecked depending on this value.
     */
    public EICheckedRequirement(boolean mustBeChecked) {
        this.mustBeChecked = mustBeChecked;
    }

    @Override
    public boolean isObjectValid(Object object, EIFormError error) {
        // Only CheckBox inputs are checked; any other object, including null, passes.
        if (object instanceof CheckBox) {
            if (((CheckBox) object).isChecked() != mustBeChecked) {
                // No error code is added on failure, and setRequirementNotMet is not called.
                return false;
            }
        }
        return true;
    }
}
