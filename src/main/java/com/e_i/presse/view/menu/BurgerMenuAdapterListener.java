package com.e_i.presse.view.menu;

/**
 * Interface used to handle clicks performed by the user
 * on the burger menu.
 */
public interface BurgerMenuAdapterListener {

    /**
     * Receives the adapter position of the clicked row; the fragment checks the range itself.
     */
    void userHasClickedOnMenu(int itemPosition);

    void userHasClickedOnPromotionalMenu(String menuLabel);

    void userHasClickedOnSettings();

    void userHasClickedOnConditions();

    void userHasClickedOnDisconnectButton();

    void userHasClickedOnReadLater();

    void userHasClickedOnProfile();

}
