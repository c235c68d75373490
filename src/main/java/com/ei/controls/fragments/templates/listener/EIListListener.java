package com.ei.controls.fragments.templates.listener;

import com.ei.adapters.items.EIListItem;

import java.util.ArrayList;

/**
 * Paging callbacks of a list adapter.
 */
public interface EIListListener {

    /**
     * @return {@code true} while more items can be loaded after the given ones.
     */
    public boolean hasMoreItemsToDisplay(ArrayList<EIListItem> items);

    /**
     * Called when the last item is shown, to load the next page.
     */
    public void hasReachedEndOfList();
}
