/*
 * Wraps another requirement so it can carry an error message: validation is passed straight to the
 * wrapped requirement, while the message object is held alongside for callers to read. The message
 * is null after the one-argument constructor and can be set or replaced later, unlike the wrapped
 * requirement, which is fixed at construction.
 */
package com.ei.form.requirements.message;

import com.ei.form.error.EIFormError;
import com.ei.form.requirements.EIRequirement;

public class EIRequirementErrorMessageHolder extends EIRequirement {
    public final EIRequirement eiRequirement;
    public EIRequirementErrorMessage eiRequirementErrorMessage;

    public EIRequirementErrorMessageHolder(EIRequirement eiRequirement) {
        this.eiRequirement = eiRequirement;
    }

    public EIRequirementErrorMessageHolder(EIRequirement eiRequirement, EIRequirementErrorMessage EIRequirementErrorMessage) {
        this.eiRequirement = eiRequirement;
        this.eiRequirementErrorMessage = EIRequirementErrorMessage;
    }

    public EIRequirement getEiRequirement() {
        return eiRequirement;
    }

    public EIRequirementErrorMessage getEiRequirementErrorMessage() {
        return eiRequirementErrorMessage;
    }

    @Override
    public boolean isObjectValid(Object item, EIFormError error) {
        return eiRequirement.isObjectValid(item, error);
    }

    public void setEIRequirementErrorMessage(EIRequirementErrorMessage eiRequirementErrorMessage) {
        this.eiRequirementErrorMessage = eiRequirementErrorMessage;
    }
}
