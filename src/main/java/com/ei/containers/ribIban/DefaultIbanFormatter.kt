/*
 * Formats a RibIbanContainer's raw value by picking a layout from its first two letters: a Spanish
 * layout for "ES", groups of four for "BE", "DE" and "MA", and the French RIB layout for any other
 * prefix. Each layout method is open so subclasses can change one layout and keep the dispatch.
 * Values that are too short for a layout come back unchanged.
 */
package com.ei.containers.ribIban

import com.ei.containers.common.Formatter

/**
 * Default IBAN formatter
 */
open class DefaultIbanFormatter: Formatter {

    override fun format(container: Any?, vararg args: String): String? {
        // Anything that is not a container, or has a raw value of two characters or fewer, yields
        // null.
        if (container is RibIbanContainer && container.rawValue != null && container.rawValue.length > 2) {
            when (container.rawValue?.substring(0, 2)) {
                "ES" -> {
                    return getSpainFormattedIban(container.rawValue)
                }
                "BE", "DE", "MA" -> {
                    return getFormattedIban(container.rawValue)
                }
                else -> {
                    return getFrenchFormattedIban(container.rawValue)
                }
            }
        }
        return null
    }

    open fun getFormattedIban(rawValue: String): String {
        return rawValue.chunked(4).joinToString(" ")
    }

    open fun getFrenchFormattedIban(rawValue: String): String {
        var formattedString = rawValue
        // Example: a 27-character IBAN loses its first 4 characters, leaving 23, which are split
        // into groups of 5, 5, 11 and 2.
        getFrenchRib(rawValue).takeIf { it.length >= 23 }?.let {
            formattedString = "${it.substring(0, 5)} ${it.substring(5, 10)} ${it.substring(10, 21)} ${it.substring(21, 23)}"
        }
        return formattedString
    }

    open fun getSpainFormattedIban(rawValue: String): String {
        if (rawValue.length >= 24) {
            // Keeps characters 8–11 and 14–23 and drops characters 12–13.
            return "${rawValue.substring(8, 12)} ${rawValue.substring(14, 24)}"
        }
        return rawValue
    }
}
