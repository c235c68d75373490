/*
 * Serializable town value with a name, a key and a postal code. It has two display formats that
 * fall back to the bare name when the postal code is empty. Equality is decided by key only, and
 * toString yields only the name.
 */
package com.e_i.presse.businessmodel;

import com.e_i.presse.core.utils.StringUtils;

import java.io.Serializable;

public class Town implements Serializable {

    public static final long serialVersionUID = -2680238027303371263L;

    public static final String TOWN_NAME_FIRST_FORMAT = "%s (%s)";

    public static final String TOWN_POSTAL_CODE_FIRST_FORMAT = "%s - %s";

    public String key;

    public String name;

    public String postalCode;

    public Town(String name, String key, String postalCode) {
        this.name = name;
        this.key = key;
        this.postalCode = postalCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Towns with the same key are equal even if their name or postal code differ. The key must
        // be non-null on the receiving side.
        if (o instanceof Town) {
            return key.equals(((Town) o).key);
        }
        return super.equals(o);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * For name "Ville" and postal code "12345" this returns "Ville (12345)". When
     * StringUtils.isEmpty reports the code as empty, it returns the name unchanged.
     */
    public String toStringWithNameFirst() {
        if (!StringUtils.isEmpty(postalCode)) {
            return String.format(TOWN_NAME_FIRST_FORMAT, name, postalCode);
        } else {
            return name;
        }
    }

    /**
     * Same example gives "12345 - Ville": the format arguments are swapped so that the postal code
     * comes first.
     */
    public String toStringWithPostalCodeFirst() {
        if (!StringUtils.isEmpty(postalCode)) {
            return String.format(TOWN_POSTAL_CODE_FIRST_FORMAT, postalCode, name);
        } else {
            return name;
        }
    }
}
