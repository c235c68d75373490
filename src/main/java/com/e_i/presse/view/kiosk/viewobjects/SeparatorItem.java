/*
 * A favourites row with a null title, so code that reads getTitle must allow for null.
 */
package com.e_i.presse.view.kiosk.viewobjects;

/**
 * Separator row between two groups of the favorites list; it has no label.
 */
public class SeparatorItem extends FavoriteElement {

    public SeparatorItem() {
        super(null);
    }
}
