/*
 * Serializable container for a possibly null raw RIB or IBAN string. Its companion object holds
 * one shared instance of each IBAN formatter.
 */
package com.ei.containers.ribIban

import com.ei.containers.common.Container
import com.ei.containers.common.Formatter
import java.io.Serializable

class RibIbanContainer(val rawValue: String?) : Container(), Serializable {

    companion object {
        val DEFAULT_IBAN_FORMATTER: Formatter = DefaultIbanFormatter()
        /**
         * The type is inferred, so it is the concrete formatter subclass rather than Formatter.
         */
        val NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER =
            NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter()
        val NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER: Formatter = NoSuffixAccountNumberIbanFormatter()
    }
}
