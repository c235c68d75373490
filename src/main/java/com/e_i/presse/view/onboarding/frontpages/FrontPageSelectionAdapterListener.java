/*
 * Callback told after each selection change whether a front page is now selected.
 */
package com.e_i.presse.view.onboarding.frontpages;

public interface FrontPageSelectionAdapterListener {
    void userHasClickedOnPosition(boolean isPositionSelected);
}
