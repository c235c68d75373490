/*
 * Callback through which the city search list reports a tapped row's adapter position.
 */
package com.e_i.presse.view.onboarding.frontpages;

public interface FrontPageCitySearchAdapterListener {
    void userHasClickedOnElement(int position);
}
