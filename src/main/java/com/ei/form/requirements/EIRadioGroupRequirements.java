package com.ei.form.requirements;

/**
 * Pre-defined Requirements for radio group item.
 */
public class EIRadioGroupRequirements {

    /**
     * Created lazily on first call and then shared by every caller; the lazy creation is not
     * synchronized.
     */
    public static EIRadioGroupSelectionRequirement notEmptySelectionRequirement;

    /**
     * Singleton method to return the "null" requirement.
     *
     * @return The singleton EIRadioGroupSelectionRequirement
     */
    public static EIRadioGroupSelectionRequirement getNotEmptySelectionRequirement() {
        // Concurrent first calls may each build an instance; later calls all get the stored one.
        if (notEmptySelectionRequirement == null) {
            notEmptySelectionRequirement = new EIRadioGroupSelectionRequirement(EIRadioGroupSelectionRequirement.NOT_EMPTY);
        }
        return notEmptySelectionRequirement;
    }
}
