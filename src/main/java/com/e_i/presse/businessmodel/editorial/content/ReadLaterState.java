/*
 * Read-later status, each with a fixed integer code: ADDED is 0 and DELETED is 1.
 */
package com.e_i.presse.businessmodel.editorial.content;

public enum ReadLaterState {
    ADDED(0),
    DELETED(1);

    public final int value;

    ReadLaterState(int value){
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

}
