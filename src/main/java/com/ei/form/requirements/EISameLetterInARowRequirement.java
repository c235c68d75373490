package com.ei.form.requirements;

import com.ei.form.error.EIFormError;

/**
 * Requirement for same occurrence of letter in a row
 */
public class EISameLetterInARowRequirement extends EIRequirement {
    /**
     * Error code indicating that there are too many occurrence of a char in a string
     */
    public static final int ERROR_EXCEED_MAX_OCCURRENCE = 5541;
    /**
     * A run reaching this length fails; with 3, "aab" passes and "aaab" fails.
     */
    public int maxOccurrencesInARow = 3;

    /**
     * Default constructor with 3 in a row.
     */
    public EISameLetterInARowRequirement() {
    }

    /**
     * Constructor
     *
     * @param maxOccurrencesInARow the number of same char allowed in a row.
     */
    public EISameLetterInARowRequirement(int maxOccurrencesInARow) {
        // The value must be at least 1; with 1 every non-empty string would fail.
        if (maxOccurrencesInARow <= 0) {
            throw new RuntimeException("maxOccurencesInARow must be >= 1");
        }
        this.maxOccurrencesInARow = maxOccurrencesInARow;
    }

    @Override
    public boolean isObjectValid(Object object, EIFormError error) {
        boolean isValid = true;
        if (object instanceof String) {
            String inputString = (String) object;
            // Strings shorter than the limit cannot hold such a run and are not scanned.
            if (inputString.length() >= maxOccurrencesInARow) {
                char[] chars = inputString.toCharArray();
                int nbSameLetters = 1;
                // Starts at NUL, so a leading NUL character counts as a run of two.
                char actualLetter = '\0';

                for (char currentLetter : chars) {
                    if (actualLetter == currentLetter) {
                        nbSameLetters++;
                        // The loop stops at the first run that reaches the limit; non-string input
                        // always passes.
                        if (nbSameLetters == maxOccurrencesInARow) {
                            isValid = false;
                            break;
                        }
                    } else {
                        actualLetter = currentLetter;
                        nbSameLetters = 1;
                    }
                }
            }
        }

        if (!isValid) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_EXCEED_MAX_OCCURRENCE);
        }
        return isValid;
    }
}
