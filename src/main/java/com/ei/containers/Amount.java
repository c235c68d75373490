/*
 * Amount pairs a double value with a currency code and fills a null or empty code from a global
 * default at construction. A shared static list of parsers, seeded with the classic and
 * JSON-object parsers, is tried in order by parse, and the first parser that yields an Amount
 * wins. Each method that changes that list first copies it into backupParsers, so restoreParsers
 * brings back the list as it was before the last change. The Formatter instances are exposed as
 * shared constants.
 */
package com.ei.containers;

import androidx.annotation.Nullable;

import com.ei.containers.amount.formatter.ClassicAmountFormatter;
import com.ei.containers.amount.formatter.CompactSymbolAmountFormatter;
import com.ei.containers.amount.formatter.EditableAmountFormatter;
import com.ei.containers.amount.formatter.PhoneAmountFormatter;
import com.ei.containers.amount.formatter.ShortSymbolAmountFormatter;
import com.ei.containers.amount.formatter.SignedAmountFormatter;
import com.ei.containers.amount.formatter.SignedSpacedAmountFormatter;
import com.ei.containers.amount.formatter.SignedSymbolAmountFormatter;
import com.ei.containers.amount.formatter.SymbolAmountFormatter;
import com.ei.containers.amount.formatter.UnsignedAmountFormatter;
import com.ei.containers.amount.formatter.UnsignedSpacedAmountFormatter;
import com.ei.containers.amount.formatter.WebserviceAmountFormatter;
import com.ei.containers.amount.parser.ClassicAmountParser;
import com.ei.containers.amount.parser.JsonObjectAmountParser;
import com.ei.containers.common.Container;
import com.ei.containers.common.Formatter;
import com.ei.containers.common.Parser;

import java.io.Serializable;
import java.util.ArrayList;

public class Amount extends Container implements Serializable {

    public static final Formatter CLASSIC_AMOUNT_FORMATTER = new ClassicAmountFormatter();

    public static final Formatter SYMBOL_AMOUNT_FORMATTER = new SymbolAmountFormatter();

    public static final Formatter SIGNED_SYMBOL_AMOUNT_FORMATTER = new SignedSymbolAmountFormatter();

    public static final Formatter SIGNED_SPACED_AMOUNT_FORMATTER = new SignedSpacedAmountFormatter();

    public static final Formatter UNSIGNED_SPACED_SYMBOL_AMOUNT_FORMATTER = new UnsignedSpacedAmountFormatter();

    public static final Formatter COMPACT_SYMBOL_AMOUNT_FORMATTER = new CompactSymbolAmountFormatter();

    public static final Formatter SHORT_SYMBOL_AMOUNT_FORMATTER = new ShortSymbolAmountFormatter();

    public static final Formatter SIGNED_AMOUNT_FORMATTER = new SignedAmountFormatter();

    public static final Formatter UNSIGNED_AMOUNT_FORMATTER = new UnsignedAmountFormatter();

    public static final Formatter EDITABLE_AMOUNT_FORMATTER = new EditableAmountFormatter();

    public static final Formatter WEBSERVICE_AMOUNT_FORMATTER = new WebserviceAmountFormatter();

    public static final Formatter PHONE_AMOUNT_FORMATTER = new PhoneAmountFormatter();

    public static final Parser classicParser = new ClassicAmountParser();

    public static final Parser jsonObjectParser = new JsonObjectAmountParser();

    /**
     * Order matters: parse stops at the first parser that yields an Amount, and addParser inserts
     * at the front.
     */
    public static ArrayList<Parser> parsers = new ArrayList<Parser>();

    /**
     * Snapshot taken by saveParsers; after restoreParsers both fields point at this same list
     * until the next save.
     */
    public static ArrayList<Parser> backupParsers = new ArrayList<Parser>();

    /**
     * Read only in the constructor, so changing it later leaves existing amounts unchanged.
     */
    public static String defaultCurrency = null;

    public final double amount;

    public final String currency;

    static {
        Amount.parsers.add(Amount.classicParser);
        Amount.parsers.add(Amount.jsonObjectParser);
    }

    public Amount(double amount, @Nullable String currency) {

        this.amount = amount;
        // If no default is set, the given null or "" is kept as is; for example, new Amount(5, "")
        // keeps "", and getCurrency returns "".
        if (currency == null || "".equals(currency)) {
            if (Amount.getDefaultCurrency() != null) {
                this.currency = Amount.getDefaultCurrency();
            } else {
                this.currency = currency;
            }
        } else {
            this.currency = currency;
        }

    }

    public static void setDefaultCurrency(@Nullable String defaultCurrencyNew) {
        Amount.defaultCurrency = defaultCurrencyNew;
    }

    public static String getDefaultCurrency() {
        return Amount.defaultCurrency;
    }

    public static void addParser(Parser parser) {

        Amount.saveParsers();
        boolean found = false;

        // Duplicates are matched by exact class, so a second ClassicAmountParser instance is
        // ignored even if it is set up differently.
        for (Parser storedParser : Amount.parsers) {
            if (storedParser.getClass().equals(parser.getClass())) {
                found = true;
                break;
            }
        }
        if (!found) {
            // Index 0 makes the new parser run before all existing ones.
            Amount.parsers.add(0, parser);
        }
    }

    public static void setParser(Parser parser) {
        Amount.saveParsers();
        // A fresh list is used so the saved list keeps the previous parsers.
        Amount.parsers = new ArrayList<Parser>();
        Amount.parsers.add(parser);
    }

    public static void addParser(ArrayList<Parser> parsers) {
        Amount.saveParsers();
        // The nested addParser calls save again, so the backup taken here is put back after them.
        ArrayList<Parser> backup = Amount.backupParsers;
        if (parsers != null) {
            // Walking backwards while each parser is inserted at index 0 keeps the given order at
            // the front: [A, B] becomes [A, B, classic, json].
            for (int i = parsers.size() - 1; i >= 0; i--) {
                Amount.addParser(parsers.get(i));
            }
        }
        Amount.backupParsers = backup;
    }

    public static void setParsers(ArrayList<Parser> parsers) {

        Amount.saveParsers();
        if (parsers != null) {
            // The caller's list becomes the live list without a copy, so later edits to it change
            // parsing. A null argument keeps the current list but still overwrites the backup.
            Amount.parsers = parsers;
        }
    }

    /**
     * Permet de garder en mémoire un état de sauvegarde des parsers avant de les
     * modifier.
     */
    public static void saveParsers() {
        // A copy is needed because addParser edits the live list in place.
        Amount.backupParsers = new ArrayList<Parser>(Amount.parsers);
    }

    /**
     * Permet de restaurer les parsers avant leur dernière modification.
     */
    public static void restoreParsers() {
        // Only one level of undo exists; a second call without a new save changes nothing.
        Amount.parsers = Amount.backupParsers;
    }

    @Nullable
    public static Amount parse(String sourceString) {

        Amount result = null;

        for (Parser parser : Amount.parsers) {
            Container container = parser.parse(sourceString);
            // Parsers that return null or another Container type are skipped; if none matches,
            // null is returned.
            if (container != null && container instanceof Amount) {
                result = (Amount) container;
                break;
            }
        }

        return result;

    }

    /**
     * Retourne le montant donné sous la forme {@code double} (pour calculs).
     *
     * @return Montant en format {@code double}
     */
    public double getAmount() {
        return this.amount;
    }

    public boolean isNull() {

        // Exact comparison, so a rounding residue such as 0.1 + 0.2 - 0.3 (about 5.5e-17) is not
        // treated as null.
        return this.amount == 0.0D;
    }

    public boolean isPositive() {

        // Zero counts as positive here and also as negative in isNegative.
        return this.amount >= 0.0D;
    }

    public boolean isNegative() {

        return this.amount <= 0.0D;
    }

    /**
     * Retourne le code ISO de la devise du montant.
     *
     * @return Code ISO de la devise (jamais {@code null})
     */
    public String getCurrency() {

        // A currency stored as null is exposed as "".
        return this.currency != null ? this.currency : "";
    }

    public Amount add(@Nullable Amount amountIn) {

        // The other amount's currency is not checked: 10 USD added to 5 EUR gives 15 EUR. A null
        // operand counts as zero.
        return new Amount(this.getAmount() + (amountIn != null ? amountIn.getAmount() : 0.0), this.currency);
    }

    public Amount substract(@Nullable Amount amountIn) {

        return new Amount(this.getAmount() - (amountIn != null ? amountIn.getAmount() : 0.0), this.currency);
    }

    /**
     * Only the values are compared; currencies are ignored.
     */
    public int compareTo(Amount o) {

        int result = 0;

        if (this.amount < o.amount) {
            result = -1;
        } else if (this.amount > o.amount) {
            result = +1;
        }

        return result;
    }

    /**
     * Remplace à l'affichage le code ISO de la devise par un symbole.
     */
    public static String replaceCurrencyWithSign(String value) {
        // Plain substring replacement anywhere in the text, so "12,00 EUR" becomes "12,00 €".
        return value.replace("EUR", "€").replace("USD", "$").replace("GBP", "£");
    }

    public enum ColorState {
        DEFAULT,
        ONLY_POSITIVE,
        ONLY_NEGATIVE,
        NONE

    }

}
