package com.e_i.presse.view.kiosk.viewobjects;

/**
 * Base class for items of the kiosk page recyclerView.
 */
public abstract class ElementBase {

    /**
     * Tells whether an item with the same identity also shows the same content, so its cell can be
     * kept.
     */
    public abstract boolean areContentTheSame(ElementBase elementBase);

    @Override
    public boolean equals(Object objet) {
        return super.equals(objet);
    }

}
