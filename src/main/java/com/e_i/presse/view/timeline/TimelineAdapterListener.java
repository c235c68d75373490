/*
 * Callback through which TimelineAdapter reports the adapter position of a tapped row.
 */
package com.e_i.presse.view.timeline;

public interface TimelineAdapterListener {
    public void userHasClickedOnItem(int position);
}
