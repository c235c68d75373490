/*
 * List row model that holds an int view type and a checked flag; through Android's Checkable it
 * can be checked, unchecked or toggled.
 */
package com.ei.adapters.items;

import android.widget.Checkable;

import androidx.annotation.Nullable;

public class EICheckableRecyclerItem extends RecyclerItem implements Checkable {

    public boolean isChecked;

    /**
     * Delegates to the four-argument constructor with isClickable true.
     */
    public EICheckableRecyclerItem(int viewType, @Nullable Object representedObject, boolean isChecked) {
        this(viewType, representedObject, isChecked, true);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    @Override
    public void toggle() {
        this.isChecked = !this.isChecked;
    }

    /**
     * The checked state is stored only in the public field, which the Checkable methods read and
     * write.
     */
    public EICheckableRecyclerItem(int viewType, @Nullable Object representedObject, boolean isChecked, boolean isClickable) {
        super(viewType, representedObject, isClickable);
        this.isChecked = isChecked;
    }
}
