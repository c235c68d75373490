/*
 * Checks that getFrenchRib drops the FR prefix and IBAN key from a full 27-character French IBAN
 * and returns a German IBAN unchanged.
 */
package com.ei.containers.ribIban;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RibIbanFormattersTest {

    @Test
    public void frenchIbanLosesCountryAndKeyOnlyAtFullLength() {
        assertEquals("30006000011234567890189", RibIbanFormattersKt.getFrenchRib("FR7630006000011234567890189"));
        assertEquals("DE89370400440532013000", RibIbanFormattersKt.getFrenchRib("DE89370400440532013000"));
    }
}
