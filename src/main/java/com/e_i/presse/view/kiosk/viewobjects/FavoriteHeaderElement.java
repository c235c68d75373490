/*
 * Favorite-list element that carries only a label, passed to FavoriteElement.
 */
package com.e_i.presse.view.kiosk.viewobjects;

public class FavoriteHeaderElement extends FavoriteElement {

    public FavoriteHeaderElement(String label) {
        super(label);
    }
}
