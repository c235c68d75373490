/*
 * Ties each sign-in method to a fixed int, so stored numbers keep their meaning even if the
 * constants are reordered.
 */
package com.e_i.presse.businessmodel;

/**
 * How the user signed in; the value is what the storage keeps.
 */
public enum ConnectionType {
    DEFAULT(0),
    GOOGLE(1),
    FACEBOOK(2);

    public final int value;

    ConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
