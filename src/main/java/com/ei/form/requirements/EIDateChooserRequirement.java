package com.ei.form.requirements;

import com.ei.containers.Date;
import com.ei.form.error.EIFormError;

import java.util.Calendar;

/**
 * Requirement date chooser input.
 */
public class EIDateChooserRequirement extends EIRequirement {
    /**
     * Requirement code to ensure date is not before today.
     */
    public static final int NOT_BEFORE_TODAY = 1;

    /**
     * Requirement code to ensure date is before today.
     */
    public static final int BEFORE_TODAY = 2;

    /**
     * Requirement code to ensure date is set and is not empty.
     */
    public static final int NOT_EMPTY = 3;

    /**
     * Error code used to indicate date is before today
     */
    public static final int ERROR_BEFORE_TODAY = 1;

    /**
     * Error code used to indicate date is after today
     */
    public static final int ERROR_AFTER_TODAY = 2;

    /**
     * Error code used to indicate that input is null (no date set).
     */
    public static final int ERROR_EMPTY = 3;

    /**
     * Holds one of the requirement codes; any other value, including the default -1, only checks
     * that a date is set.
     */
    public int requirement = -1;

    /**
     * Constructor
     *
     * @param requirement Use {@link #NOT_BEFORE_TODAY} or {@link #BEFORE_TODAY}
     *                    to indicate the requirement for the date.
     */
    public EIDateChooserRequirement(int requirement) {
        this.requirement = requirement;
    }

    /**
     * Check if input date is valid according to the {@link #requirement} field.
     *
     * @param input Object of type Date which {@link Date#getDate()} method returns a Date object to check against the {@link #requirement}.
     * @param error Object to be filled if the input is not valid.
     * @return Boolean true if Date is valid against the passed requirement
     */
    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        boolean isValid = true;

        if (input == null) {
            isValid = false;
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_EMPTY);
        } else {
            // With NOT_EMPTY a non-null input is enough; the cast to Date happens only for the
            // other codes.
            if (this.requirement != NOT_EMPTY) {
                Date date = (Date) input;

                Calendar today = Calendar.getInstance();
                Calendar dateMonthAndYear = Calendar.getInstance();
                dateMonthAndYear.setTime(date.getDate());
                // Takes the current time of day and replaces only year, month and day with the
                // chosen date's, so the comparison ignores the chosen date's own time.
                Calendar date_format = Calendar.getInstance();
                date_format.setTime(today.getTime());
                date_format.set(dateMonthAndYear.get(Calendar.YEAR), dateMonthAndYear.get(Calendar.MONTH), dateMonthAndYear.get(Calendar.DAY_OF_MONTH));

                if (this.requirement == NOT_BEFORE_TODAY) {
                    // The copy is made after "today" is read, so a chosen date equal to today is
                    // not before it and passes.
                    isValid = !date_format.before(today);
                    if (!isValid) {
                        error.setRequirementNotMet(this);
                        error.getErrorCodes().add(ERROR_BEFORE_TODAY);
                    }
                } else if (this.requirement == BEFORE_TODAY) {
                    // A chosen date equal to today is not before today, so BEFORE_TODAY rejects
                    // it.
                    isValid = date_format.before(today);
                    if (!isValid) {
                        error.setRequirementNotMet(this);
                        error.getErrorCodes().add(ERROR_AFTER_TODAY);
                    }
                }
            }
        }

        return isValid;
    }
}
