package com.ei.form.requirements;

/**
 * Pre-defined Requirements.
 */
public class EIStandardRequirements {

    /**
     * Requirement that the date is before today.
     */
    public static EIDateChooserRequirement beforeTodayRequirement;

    /**
     * Requirement that the date is not before today.
     */
    public static EIDateChooserRequirement notBeforeTodayRequirement;
    /**
     * Shared lazily created instance; like the other fields it is public and may be replaced by
     * any caller.
     */
    public static EILengthRequirement notNullLengthRequirement;

    /**
     * Singleton method to return the "date is before today" requirement.
     *
     * @return The singleton EIDateChooserRequirement
     */
    public static EIDateChooserRequirement getBeforeTodayRequirement() {
        // Lazy creation is not synchronized, so concurrent first calls may build separate
        // instances.
        if (beforeTodayRequirement == null) {
            beforeTodayRequirement = new EIDateChooserRequirement(EIDateChooserRequirement.BEFORE_TODAY);
        }
        return beforeTodayRequirement;
    }

    /**
     * Singleton method to return the "date is not before today" requirement.
     *
     * @return The singleton EIDateChooserRequirement
     */
    public static EIDateChooserRequirement getNotBeforeTodayRequirement() {
        if (notBeforeTodayRequirement == null) {
            notBeforeTodayRequirement = new EIDateChooserRequirement(EIDateChooserRequirement.NOT_BEFORE_TODAY);
        }
        return notBeforeTodayRequirement;
    }

    /**
     * Get requirement which check if objects is not null
     *
     * @return Obtain a requirement that check if object is null.
     */
    public static EILengthRequirement getNotNullEILengthRequirement() {
        if (notNullLengthRequirement == null) {
            // NOT_NULL equals 1, so this means a minimum length of 1 and no maximum: both null and
            // empty strings fail.
            notNullLengthRequirement = new EILengthRequirement(EILengthRequirement.NOT_NULL, -1);
        }
        return notNullLengthRequirement;
    }
}
