/*
 * Date header row whose identity is its date alone, with a mutable selection flag that counts only
 * as content.
 */
package com.e_i.presse.view.kiosk.viewobjects;

import java.util.Date;

/**
 * Header item in the kiosk page recycler view.
 */
public class HeaderElement extends ElementBase {


    public final Date date;
    public boolean shouldSelect;


    public HeaderElement(Date date) {
        this(date, false);
    }

    public HeaderElement(Date date, boolean shouldSelect) {
        this.date = date;
        this.shouldSelect = shouldSelect;
    }

    @Override
    public boolean areContentTheSame(ElementBase elementBase) {
        // The cast runs only after equals has confirmed a HeaderElement, so two same-date headers
        // that differ only in shouldSelect count as the same row with changed content.
        return equals(elementBase) && shouldSelect == ((HeaderElement) elementBase).shouldSelect;
    }

    @Override
    public boolean equals(Object objet) {

        return objet != null && objet.getClass() == HeaderElement.class && date.equals(((HeaderElement) objet).date);
    }

}
