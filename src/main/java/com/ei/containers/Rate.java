package com.ei.containers;

import com.ei.EIApplication;
import com.ei.containers.common.Container;
import com.ei.containers.common.Formatter;
import com.ei.containers.common.Parser;
import com.ei.containers.rate.parser.ClassicParser;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * A rate. Contains a double.
 */
public class Rate extends Container implements Serializable
{


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////


    public static final Formatter WITH_PLUS_SIGN_FORMATTER = new Formatter()
    {
        // Writes the rate with two fixed decimals in the application locale, then a space and a
        // percent sign, with a leading plus sign for zero and above.
        @Override
        public String format(Object object, String ... string)
        {
            if(object instanceof Rate)
            {
                Rate rate = (Rate) object;

                // The cast assumes the locale's number format is a DecimalFormat; the null check
                // below only guards against a null instance.
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(EIApplication.getLocale());

                String result = null;
                if(decimalFormat != null)
                {
                    // Two decimals are always shown: 5 gives "5.00" in an English locale and
                    // "5,00" in a French one, with grouping every three digits.
                    decimalFormat.applyPattern("##,###,##0.00");
                    result = decimalFormat.format(rate.rate) + " %";
                }
                else
                {
                    result = Double.toString(rate.rate) + " %";
                }

                // Zero counts as positive here, so a zero rate prints as "+0.00 %".
                if(rate.isPositive())
                {
                    result = "+" + result;
                }
                else if(rate.isNegative())
                {
                    // The minus sign is already part of the formatted number.
                }

                return result;
            }

            return null;
        }
    };
    /**
     * Same output as the plus-sign formatter, but a positive rate carries no sign.
     */
    public static final Formatter WITHOUT_PLUS_SIGN_FORMATTER = new Formatter()
    {
        @Override
        public String format(Object object, String ... string)
        {
            if(object instanceof Rate)
            {
                Rate rate = (Rate) object;

                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(EIApplication.getLocale());

                String result = null;
                if(decimalFormat != null)
                {
                    decimalFormat.applyPattern("##,###,##0.00");
                    result = decimalFormat.format(rate.rate) + " %";
                }
                else
                {
                    result = Double.toString(rate.rate) + " %";
                }

                return result;
            }

            return null;
        }
    };
    /**
     * Same number pattern with no percent sign, so the text can be edited as a plain number.
     */
    public static final Formatter EDITABLE_FORMATTER = new Formatter()
    {
        @Override
        public String format(Object object, String ... string)
        {
            if(object instanceof Rate)
            {
                Rate rate = (Rate) object;

                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(EIApplication.getLocale());

                String result = null;
                if(decimalFormat != null)
                {
                    decimalFormat.applyPattern("##,###,##0.00");
                    result = decimalFormat.format(rate.rate);
                }
                else
                {
                    result = Double.toString(rate.rate);
                }

                return result;
            }

            return null;
        }
    };
    public static final Parser classicRateParser = new ClassicParser();

////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////


    /** The rate value. */
    public double rate = 0.0D;
    /** The currently used parsers. */
    public static ArrayList<Parser> parsers = new ArrayList<>();
    /** The backup parsers. Filled with parsers before calling {@link #setParsers}, {@link #setParser(Parser)} or {@link #addParser}. */
    public static ArrayList<Parser> backupParsers = new ArrayList<>();
    /** The single shared instance. */
    public static Rate instance = null;

    /**
     * The classic parser is the default entry, so parse() works before any custom parser is
     * registered.
     */
    static
    {
        parsers.add(classicRateParser);
    }


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


    /** Constructor. */
    public Rate(double rate)
    {
        this.rate = rate;
    }


    public Rate()
    {
        
    }


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    /**
     * Add a customized parser at the top of parsers list.
     * Add it only if there is no instance found in list.
     * @param parser       The custom parser to add.
     */
    public static void addParser(Parser parser)
    {
        // Duplicates are detected by class, not by instance: a second parser of an already listed
        // class is ignored even if configured differently.
        boolean instanceFound = false;

        saveParsers();

        // We add the parser in the list only once.
        for(Parser myParser : parsers)
        {
            if(myParser.getClass().equals(parser.getClass()))
            {
                instanceFound = true;
                break;
            }
        }

        if(!instanceFound)
        {
            // Index 0 makes the newest parser the first one tried by parse().
            parsers.add(0, parser);
        }
    }


    /**
     * Add customized parsers at the top of parsers list.
     * Add them only if there is no specific instance found in list.
     * @param parsers      List of parsers to be used.
     */
    public static void addParser(ArrayList<Parser> parsers)
    {
        // The nested addParser calls save again, so the backup taken here is put back after them.
        saveParsers();
        ArrayList<Parser> backup = backupParsers;

        // We want to keep the order of the parsers but we use 'addParser' which
        // adds parser at the first place so we have to go in the reverse order.
        if(parsers != null)
        {
            // Walking backwards keeps the given order: for [A, B], B is inserted first, then A
            // goes in front of it, giving [A, B, ...].
            for(int index = parsers.size() - 1; index >= 0; index--)
            {
                addParser(parsers.get(index));
            }
        }
        backupParsers = backup;
    }


    /**
     * Get a single instance.
     * @return         The instance.
     */
    public static Rate getInstance()
    {
        // Lazy creation with no synchronization; two threads calling this at once may each create
        // an instance.
        if(instance == null)
        {
            instance = new Rate();
        }

        return instance;
    }


    /**
     * Use this method to parse a rate from a custom rate string.
     * @param rateString   The string to parse.
     * @return             The rate, or null if parsing failed.
     */
    public static Rate parse(String rateString)
    {
        // Check with the registered parser in the list.
        for(Parser parser : parsers)
        {
            // Parsers are tried in list order and the first Rate result wins; a parser that
            // returns some other container type is skipped.
            Container container = parser.parse(rateString);

            if(container != null && container instanceof Rate)
            {
                return (Rate) container;
            }
        }

        // Null is returned when the list is empty or no parser produced a Rate.
        return null;
    }


    /** Restore the parsers used before calling {@link #setParsers}, {@link #setParser(Parser)} or {@link #addParser}. */
    public static void restoreParsers()
    {
        parsers = backupParsers;
    }


    /** Save the currently used parser. */
    public static void saveParsers()
    {
        backupParsers = new ArrayList<>(parsers);
    }


    /**
     * Change the parser to be used.
     * @param parser         The only parser which will be used.
     */
    public static void setParser(Parser parser)
    {
        saveParsers();

        // A fresh list is used so the saved list keeps the earlier parsers.
        parsers = new ArrayList<>();

        parsers.add(parser);
    }


    /**
     * Change the parsers to be used.
     * @param parsers        The list of parsers.
     */
    public static void setParsers(ArrayList<Parser> parsers)
    {
        saveParsers();

        if(parsers != null)
        {
            // The caller's list is used directly, so later changes to it affect parsing; a null
            // list keeps the current parsers.
            Rate.parsers = parsers;
        }
    }


    /**
     * Check alone if this instance is negative.
     * Zero is considered as negative.
     * @return    True if this rate is negative; false otherwise.
     */
    public boolean isNegative()
    {
        // Zero is included, so a rate of 0 is both negative and positive.
        return rate <= 0;
    }


    /**
     * Check alone if this instance is zero.
     * @return    True if this rate is zero; false otherwise.
     */
    public boolean isNull()
    {
        // Exact double comparison: a rate like 1e-12 is not zero.
        return rate == 0;
    }


    /**
     * Check alone if this instance is positive.
     * Zero is considered as positive.
     * @return    True if this rate is positive; false otherwise.
     */
    public boolean isPositive()
    {
        return rate >= 0;
    }
}
