/*
 * Wraps an Edition together with whether it is a favorite, handing the edition's label to the
 * FavoriteElement constructor; the fields are public and are also exposed through getters.
 */
package com.e_i.presse.view.kiosk.viewobjects;

import com.e_i.presse.businessmodel.newspaper.Edition;

public class FavoriteEditionElement extends FavoriteElement {
    public Edition edition;
    public boolean isFavorite;

    public FavoriteEditionElement(Edition edition, boolean isFavorite) {
        super(edition.getLabel());
        this.edition = edition;
        this.isFavorite = isFavorite;
    }

    public Edition getEdition() {
        return edition;
    }


    public boolean isFavorite() {
        return isFavorite;
    }
}
