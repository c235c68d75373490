/*
 * A row that carries only an ad slot's targeting; it keeps Object's identity equality.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.helpers.dfpads.AdTargeting;

/**
 * An ad slot in a list, with the targeting of its ad.
 */
public class DfpAdItem extends ItemBase {

    public final AdTargeting targeting;

    public DfpAdItem(AdTargeting targeting) {
        this.targeting = targeting;
    }
}
