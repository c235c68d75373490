/*
 * Checks that the container types Date, Amount, Rate, PhoneNumber and RibIbanContainer read their
 * text forms and write them back through their named formatters, with French formatting. The
 * static block sets the application locale before any formatter is used. plain turns the no-break
 * spaces of French number output into plain spaces, so expected strings can be typed with ordinary
 * spaces. The last test adds custom parsers to a type and checks that restoreParsers removes them
 * again, whether they were added one at a time or as a list.
 */
package com.ei.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ei.EIApplication;
import com.ei.containers.common.Parser;
import com.ei.containers.ribIban.RibIbanContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Values parsed from their text forms and formatted back through the container classes.
 */
public class ContainersFormatParseTest {

    static {
        // The amount formatters keep the application locale they are built with.
        EIApplication.locale = Locale.FRANCE;
    }

    /** Spaces of the French number format are no-break spaces; compared as plain spaces. */
    private static String plain(String s) {
        // Both U+00A0 and U+202F are mapped, as the French grouping separator can be either.
        return s.replace('\u00A0', ' ').replace('\u202F', ' ');
    }

    @Test
    public void datesRoundTripThroughTheWebServiceForms() {
        Date date = Date.parse("2024-12-31T21:05:30");
        // The same parsed value is written in several forms: the full web service form keeps the
        // seconds, the short form keeps only the date's digits, and the literal form spells the
        // month in French.
        assertEquals("2024-12-31T21:05:30", date.format(Date.CLASSIC_WS_DATE_FORMATTER));
        assertEquals("20241231", date.format(Date.SHORT_WS_DATE_FORMATTER));
        assertEquals("21:05", date.format(Date.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER));
        assertEquals("31 décembre 2024", date.format(Date.LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER));
        assertEquals("2024-12-31", Date.parse("20241231").format(Date.SHORT_DASHED_WS_DATE_FORMATTER));

        // Microseconds are cut to milliseconds, and the trailing Z means UTC.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // getDate gives an instant, and reading it through a UTC calendar shows the fields as
        // written before the Z suffix; a fraction of .123456 gives 123 ms.
        utc.setTime(Date.parse("2024-12-31T21:05:30.123456Z").getDate());
        assertEquals(21, utc.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, utc.get(Calendar.SECOND));
        assertEquals(123, utc.get(Calendar.MILLISECOND));

        // Text that fits no known form gives null rather than throwing.
        assertNull(Date.parse("31-12"));
    }

    @Test
    public void amountsFormatAndParseBack() {
        // The French form uses a comma for decimals and a space for thousands, so this reads as
        // 1234.56 with currency code EUR.
        Amount amount = Amount.parse("1 234,56 EUR");
        assertEquals(1234.56, amount.getAmount(), 0.0);
        assertEquals("EUR", amount.getCurrency());

        assertEquals("1 234,56 EUR", plain(amount.format(Amount.CLASSIC_AMOUNT_FORMATTER)));
        assertEquals("+1 234,56 €", plain(amount.format(Amount.SIGNED_SYMBOL_AMOUNT_FORMATTER)));
        // The signed symbol form adds + to a positive amount, while the unsigned form drops the
        // minus of -1234.56 and shows the same digits.
        assertEquals("1 234,56 €", plain(new Amount(-1234.56, "EUR").format(Amount.UNSIGNED_SPACED_SYMBOL_AMOUNT_FORMATTER)));
        // The editable form has no grouping and no currency, and the check below shows the classic
        // parser reads it back to 1234.56.
        assertEquals("1234,56", amount.format(Amount.EDITABLE_AMOUNT_FORMATTER));

        // The editable form is read back by the classic parser.
        assertEquals(1234.56, Amount.parse(amount.format(Amount.EDITABLE_AMOUNT_FORMATTER)).getAmount(), 0.0);
    }

    @Test
    public void ratesPhoneNumbersAndIbans() {
        Rate rate = Rate.parse("12,5 %");
        // 12,5 is written with two decimals and an explicit plus; -0.75 with a dot decimal is
        // accepted and written back with a comma.
        assertEquals("+12,50 %", rate.format(Rate.WITH_PLUS_SIGN_FORMATTER));
        assertEquals("-0,75 %", Rate.parse("-0.75").format(Rate.WITH_PLUS_SIGN_FORMATTER));

        PhoneNumber phone = PhoneNumber.parse("06 12 34 56 78");
        // The national number's leading 0 gives way to country code 33, behind either a + or a 00
        // prefix.
        assertEquals("+33612345678", phone.format(PhoneNumber.INTERNATIONAL_FORMATTER_ONLY_NUMBER_PLUS_PREFIX));
        assertEquals("0033612345678", phone.format(PhoneNumber.INTERNATIONAL_FORMATTER_ONLY_NUMBER_00_PREFIX));
        assertEquals(true, phone.isMobile());

        RibIbanContainer iban = new RibIbanContainer("FR7630006000011234567890189");
        // For the French IBAN the expected text drops the country code and check digits and groups
        // the rest 5, 5, 11 and 2, while the German one keeps its full form in groups of four.
        assertEquals("30006 00001 12345678901 89", iban.format(RibIbanContainer.Companion.getDEFAULT_IBAN_FORMATTER()));
        assertEquals("DE89 3704 0044 0532 0130 00",
                new RibIbanContainer("DE89370400440532013000").format(RibIbanContainer.Companion.getDEFAULT_IBAN_FORMATTER()));
    }

    /** Restoring the parsers takes out those added since they were saved, one or a list at a time. */
    @Test
    public void restoredParsersAreThoseBeforeTheAdd() {
        // The cast to Parser picks the single-parser addParser; the list form is used for Amount
        // below.
        Rate.addParser((Parser) text -> "cent".equals(text) ? Rate.parse("100") : null);
        assertNotNull(Rate.parse("cent"));
        // Once restored, the word is unknown to the built-in parsers again, so parse returns null.
        Rate.restoreParsers();
        assertNull(Rate.parse("cent"));

        Date.addParser((Parser) text -> "hier".equals(text) ? Date.parse("20241231") : null);
        assertNotNull(Date.parse("hier"));
        Date.restoreParsers();
        assertNull(Date.parse("hier"));

        Amount.addParser(new ArrayList<>(Arrays.<Parser>asList(
                text -> "mille".equals(text) ? Amount.parse("1000") : null,
                text -> "cent".equals(text) ? Amount.parse("100") : null)));
        assertNotNull(Amount.parse("mille"));
        // One restore removes both parsers that were added as one list.
        Amount.restoreParsers();
        assertNull(Amount.parse("mille"));
        assertNull(Amount.parse("cent"));
    }
}
