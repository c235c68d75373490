/*
 * Display types for a block; DEFAULT has value 0 although its ordinal is 2.
 */
package com.e_i.presse.businessmodel.editorial.layout;

public enum BlockType {
    GALLERY(1),
    MAGAZINE(2),
    DEFAULT(0);

    public final int value;

    BlockType(int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
