/*
 * Pairs ad targeting key/value pairs with an optional ad unit. The map is stored and returned as
 * given, not copied, so a change made through any holder's reference shows in all of them.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Ad targeting sent with a content or a list: key/value pairs and, optionally, the ad unit to use.
 */
public class DfpTargeting implements Serializable {

    public static final long serialVersionUID = 1L;

    public HashMap<String, String> targeting;
    public String adUnit;

    public DfpTargeting(HashMap<String, String> targeting, String adUnit) {
        this.targeting = targeting;
        this.adUnit = adUnit;
    }

    public HashMap<String, String> getTargeting() {
        return targeting;
    }

    public String getAdUnit() {
        return adUnit;
    }
}
