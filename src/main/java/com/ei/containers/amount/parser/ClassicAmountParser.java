package com.ei.containers.amount.parser;

import com.ei.containers.Amount;
import com.ei.containers.common.Container;
import com.ei.containers.common.Parser;

/**
 * Amount parser.
 */
public class ClassicAmountParser implements Parser
{


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////


    /** The currency length right at the end of a string. */
    public final static int CURRENCY_LENGTH = 3;


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    /**
     * Get the value of the amount regarding if the string to parse has a currency.
     * @param stringToParse   The string to parse.
     * @param withCurrency    True if the string contains the currency at the end; false otherwise.
     * @return                The associated value.
     * @throws NumberFormatException
     */
    public static double getAmountValue(final String stringToParse, final boolean withCurrency) throws
            NumberFormatException
    {
        String sValue;

        // Get the string without the currency (if there is one).
        if(withCurrency)
        {
            // The last three characters are dropped; a string shorter than three characters throws
            // StringIndexOutOfBoundsException, which parse catches.
            sValue = stringToParse.substring(0, stringToParse.length() - CURRENCY_LENGTH);
        }
        else
        {
            sValue = stringToParse;
        }

        // Remove the plus sign and all whitespace, and use a dot as decimal separator.
        // For the integer digits_group, a thousands separator could have been used:
        // it is systematically removed.
        sValue = sValue.replace("+", "").replaceAll("[\\s\\u00A0\\u202F]", "").replace(",", ".");

        // Double.valueOf also accepts forms like "1e3" or "NaN", which are passed through as
        // values.
        return Double.valueOf(sValue);
    }


    /**
     * Get the currency of the amount.
     * For this parser, the currency is always three letters.
     * i.e.: 1 234,56 EUR
     *            ^^^ this is the currency part.
     * @param stringToParse   The string to parse.
     * @return                The associated currency.
     * @throws NumberFormatException
     */
    public static String getCurrency(final String stringToParse) throws NumberFormatException
    {
        String currency;
        currency = stringToParse.substring(stringToParse.length() - CURRENCY_LENGTH);
        return currency;
    }


    /**
     * Check the presence of the currency for the string.
     * A currency is always at the end of the string and contains three letters.
     * i.e.: amount: 1234,56 EUR
     * @param stringToParse   The string to parse.
     * @return                True if the amount determined has a currency; false otherwise.
     */
    public static boolean haveCurrency(final String stringToParse)
    {
        boolean haveCurrency = false;

        // Only the final three characters are checked, so "12ABCD" counts as having currency "BCD"
        // and then fails as a number.
        if(stringToParse.length() >= CURRENCY_LENGTH)
        {
            int startIndex = stringToParse.length() - CURRENCY_LENGTH;

            haveCurrency = true;
            for(int index = startIndex; haveCurrency && index < stringToParse.length(); index++)
            {
                // The currency supposed to be at the end of the string.
                // It has to be a letter.
                if(!Character.isLetter(stringToParse.charAt(index)))
                {
                    // Not a letter, it has to be the amount only.
                    haveCurrency = false;
                    break;
                }
            }
        }

        return haveCurrency;
    }


    @Override
    public Container parse(String stringToParse)
    {
        // Trim spaces at the beginning and at the end of the string to parse.
        if(stringToParse != null)
        {
            // Trimming first keeps surrounding spaces from hiding the trailing currency letters.
            stringToParse = stringToParse.trim();
        }

        if(stringToParse != null && !"".equals(stringToParse))
        {
            boolean haveCurrency = haveCurrency(stringToParse);

            double value;
            String currency = null;
            try
            {
                value = getAmountValue(stringToParse, haveCurrency);

                if(haveCurrency)
                {
                    currency = getCurrency(stringToParse);
                }
            }
            catch(NumberFormatException e)
            {
                return null;
            }
            catch(StringIndexOutOfBoundsException e)
            {
                return null;
            }

            // The currency stays null when the string ends without three letters.
            return new Amount(value, currency);
        }

        return null;
    }
}
