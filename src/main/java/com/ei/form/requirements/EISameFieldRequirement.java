package com.ei.form.requirements;

import com.ei.form.error.EIFormError;
import com.ei.form.item.EIGenericFormItem;

/**
 * Requirement for field to have the same values.<br>
 * You have to be careful when the value "null" because it can valid when another value has or not be set yeat.
 */
public class EISameFieldRequirement extends EIRequirement {

    /**
     * Error code used to indicate the values of the fields are not the same.
     */
    public static final int ERROR_SAME_FIELD_OCCURRENCE = 5561;
    public final EIGenericFormItem otherField;

    /**
     * Constructor
     *
     * @param field The field whose value must be the same.
     */
    public EISameFieldRequirement(EIGenericFormItem field) {
        this.otherField = field;
    }

    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        // Fails whenever the other field is missing or has no value, even if this input is also
        // null.
        boolean ok = otherField != null && otherField.getObject() != null && otherField.getObject().equals(input);

        if (!ok) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_SAME_FIELD_OCCURRENCE);
        }
        return ok;
    }
}
