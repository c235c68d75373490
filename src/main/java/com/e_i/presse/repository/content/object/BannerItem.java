/*
 * A list row that holds only the election configuration; it keeps Object's identity equality.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.ElectionConfiguration;

/**
 * The election banner at the top of a front page.
 */
public class BannerItem extends ItemBase {

    public final ElectionConfiguration electionConfiguration;

    public BannerItem(ElectionConfiguration electionConfiguration) {
        this.electionConfiguration = electionConfiguration;
    }
}
