package com.ei.form.requirements;

import com.ei.containers.PhoneNumber;
import com.ei.form.error.EIFormError;

/**
 * Class providing validation of phone number.
 */
public class EIPhoneNumberRequirement extends EIRequirement {

    /**
     * Boolean indicating if number must belongs to user current locale.
     */
    public boolean limitToCurrentLocale;

    /**
     * Boolean indicating if number must be valid or just well formed.
     */
    public boolean checkValidity;

    /**
     * Boolean indicating if number must be a mobile number.
     */
    public boolean limitToMobileNumber;

    /**
     * Construct the Requirement
     *
     * @param limitToCurrentLocale Boolean indicating if number must belongs to user current locale.
     * @param checkValidity        Boolean indicating if number must be valid or just well formed.
     * @param limitToMobileNumber  Boolean indicating if number must be a mobile number.
     */
    public EIPhoneNumberRequirement(boolean limitToCurrentLocale, boolean checkValidity, boolean limitToMobileNumber) {

        this.limitToCurrentLocale = limitToCurrentLocale;
        this.checkValidity = checkValidity;
        this.limitToMobileNumber = limitToMobileNumber;
    }

    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        // Null input, or input that PhoneNumber.parse cannot read, fails.
        if (input != null) {
            PhoneNumber number = PhoneNumber.parse(input.toString());
            if (number != null) {
                // Failures return false without setting the error or adding a code; each enabled
                // flag must pass in turn.
                if (checkValidity && !number.isValid()) return false;
                if (limitToCurrentLocale && !number.belongsToCurrentLocale()) return false;
                if (limitToMobileNumber && !number.isMobile()) return false;
                return true;
            }
        }
        return false;
    }
}
