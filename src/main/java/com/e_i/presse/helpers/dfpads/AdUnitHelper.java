/*
 * A process-wide map from partial ad unit names to replacement names, created on first access.
 */
package com.e_i.presse.helpers.dfpads;

import java.util.HashMap;

public class AdUnitHelper {

    public static HashMap<String, String> adUnits;

    public static HashMap<String, String> getAdUnitMap() {
        if (adUnits == null) {
            adUnits = new HashMap<>();
        }
        return adUnits;
    }
}
