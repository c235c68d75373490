/*
 * Checks an IBAN by removing spaces, uppercasing, and checking its two-letter prefix and total
 * length against the stateCode table. It then moves the first four characters to the end, turns
 * letters into two-digit numbers, reduces the resulting digit string modulo 97 in chunks, and
 * accepts only a remainder of 1. The first failed check fills the given EIFormError with this
 * requirement and one error code, then returns false. EIBicRequirement reads the same table
 * through getStateCode to check a BIC's country part.
 */
package com.ei.form.requirements;

import com.ei.form.error.EIFormError;
import com.ei.utils.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Requirement for a IBAN (International Bank Account Number).
 */
public class EIIbanRequirement extends EIRequirement {

    /**
     * Error returned if string passed is null
     */
    public static final int ERROR_NULL = 1;

    /**
     * Error returned if string has an incorrect length
     */
    public static final int ERROR_BAD_LENGTH = 2;

    /**
     * Error returned if remainder of the number is invalid.
     */
    public static final int ERROR_BAD_REMAINDER = 3;
    /**
     * Maps each accepted prefix to the exact input length that checkLength demands, counted after
     * spaces are removed; "GB" maps to 22, for example. The static block replaces the initial map
     * with an unmodifiable view, so calling put on the map returned by getStateCode throws
     * UnsupportedOperationException.
     */
    public static Map<String, Integer> stateCode = new HashMap<>();

    static {
        // The table is filled in a local map first and only then assigned, wrapped, to the shared
        // field.
        Map<String, Integer> temporaryMap = new HashMap<String, Integer>();
        temporaryMap.put("AL", 28);
        temporaryMap.put("AD", 24);
        temporaryMap.put("AT", 20);
        temporaryMap.put("AZ", 28);
        temporaryMap.put("BH", 22);
        temporaryMap.put("BE", 16);
        temporaryMap.put("BA", 20);
        temporaryMap.put("BR", 29);
        temporaryMap.put("BG", 22);
        temporaryMap.put("CR", 21);
        temporaryMap.put("HR", 21);
        temporaryMap.put("CY", 28);
        temporaryMap.put("CZ", 24);
        temporaryMap.put("DK", 18);
        temporaryMap.put("DO", 28);
        temporaryMap.put("EE", 20);
        temporaryMap.put("FO", 18);
        temporaryMap.put("FI", 18);
        temporaryMap.put("FR", 27);
        temporaryMap.put("GE", 22);
        temporaryMap.put("DE", 22);
        temporaryMap.put("GI", 23);
        temporaryMap.put("GR", 27);
        temporaryMap.put("GL", 18);
        temporaryMap.put("GT", 28);
        temporaryMap.put("HU", 28);
        temporaryMap.put("IS", 26);
        temporaryMap.put("IE", 22);
        temporaryMap.put("IL", 23);
        temporaryMap.put("IT", 27);
        temporaryMap.put("JO", 30);
        temporaryMap.put("KZ", 20);
        temporaryMap.put("KW", 30);
        temporaryMap.put("LV", 21);
        temporaryMap.put("LB", 28);
        temporaryMap.put("LI", 21);
        temporaryMap.put("LT", 20);
        temporaryMap.put("LU", 20);
        temporaryMap.put("MK", 19);
        temporaryMap.put("MT", 31);
        temporaryMap.put("MR", 27);
        temporaryMap.put("MU", 30);
        temporaryMap.put("MC", 27);
        temporaryMap.put("MD", 24);
        temporaryMap.put("ME", 22);
        temporaryMap.put("NL", 18);
        temporaryMap.put("NO", 15);
        temporaryMap.put("PK", 24);
        temporaryMap.put("PS", 29);
        temporaryMap.put("PL", 28);
        temporaryMap.put("PT", 25);
        temporaryMap.put("QA", 29);
        temporaryMap.put("SM", 27);
        temporaryMap.put("SA", 24);
        temporaryMap.put("RS", 22);
        temporaryMap.put("SK", 24);
        temporaryMap.put("SI", 19);
        temporaryMap.put("ES", 24);
        temporaryMap.put("SE", 24);
        temporaryMap.put("CH", 21);
        temporaryMap.put("TN", 24);
        temporaryMap.put("TR", 26);
        temporaryMap.put("AE", 23);
        temporaryMap.put("GB", 22);
        temporaryMap.put("VG", 24);
        stateCode = Collections.unmodifiableMap(temporaryMap);
    }

    /**
     * Create a new Requirement
     */
    public EIIbanRequirement() {
    }

    /**
     * Check if the string is empty,has the good length (ie 2 first letter are part of {@link #stateCode} with correct length)
     * Then it checks the rest of the number
     */
    @Override
    public boolean isObjectValid(Object input, EIFormError error) {

        if (input == null) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_NULL);
            return false;
        }

        // Stripping spaces and uppercasing with Locale.ROOT lets grouped or lowercase input pass,
        // and avoids locale-specific case rules turning a letter into something replaceCharByDigit
        // does not map.
        String inputString = input.toString().replace(" ", "").toUpperCase(Locale.ROOT);
        // Every length in the table is at least 15, so passing this check guarantees the at least
        // four characters that convertChar reads.
        if (!checkLength(inputString)) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_BAD_LENGTH);
            return false;
        }

        // The first four character must be put  at the en
        StringBuilder sb = convertChar(inputString.toCharArray());

        Log.d("Rearrenged IBAN: " + sb.toString());

        // Letters have become digits by this point, but any other character was copied unchanged,
        // so this rejects punctuation or non-Latin letters before Long.valueOf could throw.
        if (!sb.toString().matches("[0-9]+")) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_BAD_REMAINDER);
            return false;
        }





        // The digit string is at least 15 long, so the first nine digits always exist, and nine
        // digits fit easily in a long.
        long n = Long.valueOf(sb.substring(0, 9));
        long remainder = n % 97;

        Log.d("N is: " + n + " ; and remainder is: " + remainder);

        // Reduces a number too large for a long piece by piece: each step puts the previous
        // remainder (below 97) in front of the next seven digits, which keeps nextN below 98 times
        // ten to the seventh.
        int index = 9;
        // To compute big numbers we do a loop
        while (index + 7 <= sb.length()) {
            String substring = sb.substring(index, index + 7);


            // Only digits 0-9 reach this point, since any other character was rejected above.
            long nextN = Long.valueOf(substring) + remainder * (long) Math.pow(10, substring.length());

            // Only the remainder feeds the next step; n is kept for the log output.
            remainder = nextN % 97;
            n = nextN;

            index += 7;
            Log.d("N is: " + n + " ; and remainder is: " + remainder);

        }

        // if N is longer than 9 digit we need to do a last iteration
        if (index < sb.length()) {
            // Handles the 1 to 6 digits left after the seven-digit steps. With 24 digits, the
            // first chunk covers 0-8, the steps cover 9-15 and 16-22, and this picks up digit 23
            // alone.
            String substring = sb.substring(index, index + (sb.length() - index));
            // The multiplier uses the leftover's real length, so the previous remainder is shifted
            // by exactly as many places as the digits that follow it.
            long nextN = Long.valueOf(substring) + remainder * (long) Math.pow(10, substring.length());

            remainder = nextN % 97;
            n = nextN;

            Log.d("N is: " + n + " ; and remainder is: " + remainder);
        }

        Log.i("last remainder is: " + remainder);

        // A remainder of exactly 1 is the mod-97 condition of the IBAN standard; any other value
        // gives ERROR_BAD_REMAINDER.
        if (remainder != 1) {
            error.setRequirementNotMet(this);
            error.getErrorCodes().add(ERROR_BAD_REMAINDER);
            return false;
        }

        return true;
    }

    /**
     * Appends characters 4 to the end first and then 0 to 3, so the country code and check digits
     * end up last. The extra capacity of two covers the two prefix letters, which each grow by one
     * character. Any further letters just make the builder grow.
     */
    private StringBuilder convertChar(char[] charArray) {
        StringBuilder sb = new StringBuilder(charArray.length + 2);
        // put the four first character after the last one
        for (int i = 4; i < charArray.length; i++) {
            replaceCharByDigit(sb, charArray[i]);
        }

        for (int i = 0; i < 4; i++) {
            replaceCharByDigit(sb, charArray[i]);
        }
        return sb;
    }

    private boolean checkLength(String inputString) {
        // Guards the substring call so that inputs of zero or one character fail the length check
        // instead of throwing.
        if (inputString.length() < 2) return false;
        return stateCode.containsKey(inputString.substring(0, 2)) && inputString.length() == stateCode.get(inputString.substring(0, 2));
    }

    /**
     * Get the non modifiable map containing allowed {@link #stateCode} with the associated IBAN lengths.
     *
     * @return allowed {@link #stateCode}
     */
    public static Map<String, Integer> getStateCode() {
        return stateCode;
    }

    /**
     * Replaces A to Z with 10 to 35, so "FR" becomes "1527". Every other character is appended as
     * it is, which leaves the digit check above to reject it.
     */
    private void replaceCharByDigit(StringBuilder sb, char c) {
        switch (c) {
            case 'A':
                sb.append("10");
                break;
            case 'B':
                sb.append("11");
                break;
            case 'C':
                sb.append("12");
                break;
            case 'D':
                sb.append("13");
                break;
            case 'E':
                sb.append("14");
                break;
            case 'F':
                sb.append("15");
                break;
            case 'G':
                sb.append("16");
                break;
            case 'H':
                sb.append("17");
                break;
            case 'I':
                sb.append("18");
                break;
            case 'J':
                sb.append("19");
                break;
            case 'K':
                sb.append("20");
                break;
            case 'L':
                sb.append("21");
                break;
            case 'M':
                sb.append("22");
                break;
            case 'N':
                sb.append("23");
                break;
            case 'O':
                sb.append("24");
                break;
            case 'P':
                sb.append("25");
                break;
            case 'Q':
                sb.append("26");
                break;
            case 'R':
                sb.append("27");
                break;
            case 'S':
                sb.append("28");
                break;
            case 'T':
                sb.append("29");
                break;
            case 'U':
                sb.append("30");
                break;
            case 'V':
                sb.append("31");
                break;
            case 'W':
                sb.append("32");
                break;
            case 'X':
                sb.append("33");
                break;
            case 'Y':
                sb.append("34");
                break;
            case 'Z':
                sb.append("35");
                break;
            default:
                sb.append(c);
        }
    }
}
