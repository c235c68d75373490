package com.ei.form.requirements;

import com.ei.form.error.EIFormError;

/**
 * Requirement that contains requirements of which at least one must match.
 */
public class EIGroupOrRequirement extends EIRequirement {

    /**
     * List of requirement that will be checked in OR.
     */
    public final EIRequirement[] requirements;

    /**
     * Constructor
     *
     * @param requirements list of requirement that will be checked in or.
     */
    public EIGroupOrRequirement(EIRequirement... requirements) {
        this.requirements = requirements;
    }

    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        // Despite its name, this flag is true when at least one requirement passed.
        boolean notOk = false;
        // An empty list makes the group always fail.
        for (EIRequirement r : requirements) {
            // do not stop at the first match since every requirement fills the error
            if (r.isObjectValid(input, error)) {
                // Every requirement still runs after a pass, so the error may carry codes from
                // failed members even when the group passes.
                notOk = true;
            }
        }
        return notOk;
    }
}
