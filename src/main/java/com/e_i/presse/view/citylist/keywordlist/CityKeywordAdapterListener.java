/*
 * A single click callback from the city keyword list to its owner.
 */
package com.e_i.presse.view.citylist.keywordlist;

/**
 * Receives the adapter position of the tapped keyword row.
 */
public interface CityKeywordAdapterListener {
    void userHasClickOnElement(int position);
}
