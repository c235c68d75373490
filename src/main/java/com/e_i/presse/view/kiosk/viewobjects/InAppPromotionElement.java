/*
 * Holds the flags and image URL shown in the promotion cell and defines how the kiosk list diffs
 * it.
 */
package com.e_i.presse.view.kiosk.viewobjects;

/**
 * Represents the in app promotion cell that allows to go to
 * the first offer panel.
 */
public class InAppPromotionElement extends ElementBase {

    public final boolean isEssential;
    public final boolean isConnected;
    public final String imageUrl;

    public InAppPromotionElement(boolean isEssential, boolean isConnected, String imageUrl) {
        this.isEssential = isEssential;
        this.isConnected = isConnected;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean areContentTheSame(ElementBase elementBase) {

        // equals checks the class before the casts run. imageUrl is dereferenced on this side, so
        // it must be non-null here.
        return equals(elementBase) && isEssential == ((InAppPromotionElement) elementBase).isEssential &&
                isConnected == ((InAppPromotionElement) elementBase).isConnected && imageUrl.equals(((InAppPromotionElement) elementBase).imageUrl);
    }

    @Override
    public boolean equals(Object objet) {
        // Any two instances are equal whatever their fields, so diffing always pairs the old and
        // new promotion cell as one row, and only areContentTheSame detects changed flags or
        // image.
        return objet != null && objet.getClass() == InAppPromotionElement.class;
    }
}
