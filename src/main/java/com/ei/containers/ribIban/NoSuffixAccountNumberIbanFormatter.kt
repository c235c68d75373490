package com.ei.containers.ribIban

/**
 * Custom IBAN formatter that keeps only the Account Number, without the french control digits
 */
open class NoSuffixAccountNumberIbanFormatter: DefaultIbanFormatter() {

    override fun getFrenchFormattedIban(rawValue: String): String {
        var formattedString = rawValue
        getFrenchRib(rawValue).takeIf { it.length >= 21 }?.let {
            // Keeps account characters 10..18, then 19..20, separated by a space.
            formattedString = "${it.substring(10, 19)} ${it.substring(19, 21)}"
        }
        return formattedString
    }
}
