package com.ei.form.requirements;

import com.ei.form.error.EIFormError;
import com.ei.form.item.EIGenericFormItem;

/**
 * Requirements that values in different fields are not the same. Can be used for cases like change user password.
 * You have to be careful when the value null because it can valid when another value has or not be set yeat.
 */
public class EINotSameFieldRequirement extends EIRequirement {

    /**
     * Second form field to be used in comparison.
     */
    public final EIGenericFormItem otherField;

    /**
     * Constructor
     *
     * @param field second form field that must not have the same value.
     */
    public EINotSameFieldRequirement(EIGenericFormItem field) {
        this.otherField = field;
    }

    @Override
    public boolean isObjectValid(Object object, EIFormError error) {
        // This is set before the result is known, so the error names this requirement even when
        // the check passes.
        error.setRequirementNotMet(this);
        // With no other field or no value there, only a non-null input passes; otherwise the two
        // values must differ by equals.
        return otherField == null || otherField.getObject() == null ? object != null : !otherField.getObject().equals(object);
    }
}
