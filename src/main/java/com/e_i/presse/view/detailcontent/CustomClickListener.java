/*
 * Abstract click listener that carries an int index fixed at construction, for subclasses to read
 * when handling a click.
 */
package com.e_i.presse.view.detailcontent;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {

    public int index;

    public CustomClickListener(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
