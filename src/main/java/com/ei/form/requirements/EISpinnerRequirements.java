package com.ei.form.requirements;

/**
 * Pre-defined Requirements for spinner item.
 */
public class EISpinnerRequirements {

    /**
     * Created lazily on first call and then shared by every caller; the lazy creation is not
     * synchronized.
     */
    public static EISpinnerSelectionRequirement notEmptySelectionRequirement ;

    /**
     * Singleton method to return the "null" requirement.
     *
     * @return The singleton EISpinnerSelectionRequirement
     */
    public static EISpinnerSelectionRequirement getNotEmptySelectionRequirement() {
        // Concurrent first calls may each build an instance; later calls all get the stored one.
        if (notEmptySelectionRequirement == null) {
            notEmptySelectionRequirement = new EISpinnerSelectionRequirement(EISpinnerSelectionRequirement.NOT_EMPTY);
        }
        return notEmptySelectionRequirement;
    }
}
