package com.ei.containers.rate.parser;

import com.ei.containers.Rate;
import com.ei.containers.common.Container;
import com.ei.containers.common.Parser;

/**
 * Accept comma and dot, as well as percentage sign
 */
public class ClassicParser implements Parser {

    @Override
    public Container parse(String _value) {
        // Gestion du taux
        if ((_value == null) || ("".equals(_value))) {
            return null;
        }

        // Suppression valeur 'en pourcent'
        if (_value.endsWith("%")) {
            // Every "%" is removed, not just the trailing one, and the value is kept as written:
            // "12,5 %" becomes 12.5, not 0.125.
            _value = _value.replace("%", "").trim();
        }

        // Remplacement "," par "."
        if (_value.contains(",")) {
            // Comma decimals are turned into dots so Double.valueOf accepts them.
            _value = _value.replaceAll(",", ".");
        }

        double amount;

        // Suppression du signe "+"
        if (_value.contains("+")) {
            // A "+" sign is dropped wherever it appears in the text.
            _value = _value.replace("+", "");
        }

        try {
            // Empty text after stripping, or any other unparseable text, throws
            // NumberFormatException here and yields null.
            amount = Double.valueOf(_value);
            return new Rate(amount);
        } catch (NumberFormatException e) {
            return null;
         }
    }
}
