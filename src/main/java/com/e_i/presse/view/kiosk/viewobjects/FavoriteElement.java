/*
 * Gives every favourites row a title that is set once by the subclass constructor and may be null.
 */
package com.e_i.presse.view.kiosk.viewobjects;

/**
 * Base class for the rows of the favourite edition list; the title is the row label.
 */
public abstract class FavoriteElement {
    public final String title;

    public FavoriteElement(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
