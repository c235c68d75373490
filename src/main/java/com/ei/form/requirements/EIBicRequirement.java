package com.ei.form.requirements;

import com.ei.form.error.EIFormError;
import com.ei.form.item.EITextInputFormItem;

import java.util.Locale;
import java.util.Map;

/**
 * Requirement to validate a BIC (Bank Identifier Code).
 */
public class EIBicRequirement extends EIRequirement {
    /**
     * Error code used to indicate that input is null.
     */
    public static final int ERROR_NULL = 1;

    /**
     * Error code used to indicate that input length is incorrect
     */
    public static final int ERROR_BAD_LENGTH = 2;

    /**
     * Error code used to indicate that bank state is not correct
     */
    public static final int ERROR_BAD_STATE = 3;

    /**
     * Error code used to indicate that bank country does not match IBAN country
     */
    public static final int ERROR_DONT_MATCH = 4;

    /**
     * IBAN field whose first two characters are compared with the BIC country; null means no
     * country match check is made.
     */
    public final EITextInputFormItem ibanField;

    /**
     * Constructor to verify length and bank state only
     */
    public EIBicRequirement() {
        this.ibanField = null;
    }

    /**
     * Constructor to verify length, bank state and that the bank country matches the IBAN field country
     */
    public EIBicRequirement(EITextInputFormItem ibanField) {
        this.ibanField = ibanField;
    }

    @Override
    public boolean isObjectValid(Object input, EIFormError error) {
        if (input == null) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_NULL);
            return false;
        }

        // Spaces are stripped and letters upper-cased before any check, so "deut de ff" is checked
        // as "DEUTDEFF".
        String inputString = input.toString().replace(" ", "").toUpperCase(Locale.ROOT);
        if (!checkLength(inputString)) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_BAD_LENGTH);
            return false;
        }

        if (!checkState(inputString)) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_BAD_STATE);
            return false;
        }

        // The country check runs only after length and country code have passed, and only when an
        // IBAN field was given.
        if (ibanField != null && !checkMatch(inputString)) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_DONT_MATCH);
            return false;
        }

        return true;
    }

    private boolean checkLength(String inputString) {
        // A BIC is accepted with 8 or 11 characters only; any other length fails before the
        // substring calls below could run out of range.
        return inputString.length() == 8 || inputString.length() == 11;
    }

    private boolean checkState(String inputString) {
        // Reuses the IBAN country table, so a BIC country is accepted only if it is a key in that
        // map.
        Map<String, Integer> stateCode = EIIbanRequirement.getStateCode();

        // Characters 4 and 5 hold the country code; the length check above guarantees at least 8
        // characters here.
        return stateCode.containsKey(inputString.substring(4, 6));
    }

    private boolean checkMatch(String inputString) {
        // An IBAN field with no text does not block the BIC.
        if (ibanField.getInputText() == null) return true;
        // IBAN text shorter than two characters cannot give a country code, so it counts as a
        // mismatch.
        if (ibanField.getInputText().length() < 2) return false;

        // The IBAN text is compared as typed, without upper-casing, so a lower-case IBAN country
        // will not match.
        return inputString.substring(4, 6).equals(ibanField.getInputText().substring(0, 2));
    }
}
