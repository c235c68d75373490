package com.ei.containers.ribIban

/**
 * Custom IBAN formatter to ignore the Bank Code and the Prefix and Suffix in the Account Number
 */
class NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter: DefaultIbanFormatter() {

    override fun getFrenchFormattedIban(rawValue: String): String {
        var formattedString = rawValue
        // Only 21 characters are needed because the 2-character key after index 21 is never
        // printed.
        getFrenchRib(rawValue).takeIf { it.length >= 21 }?.let {
            // Drops the bank code (0..4) and account characters 10..12, keeping branch, account
            // 13..18 and 19..20.
            formattedString = "${it.substring(5, 10)} ${it.substring(13, 19)} ${it.substring(19, 21)}"
        }
        return formattedString
    }
}
