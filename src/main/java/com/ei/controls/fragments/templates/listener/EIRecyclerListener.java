package com.ei.controls.fragments.templates.listener;

import com.ei.adapters.items.RecyclerItem;

import java.util.ArrayList;

/**
 * Paging callbacks of a recycler adapter.
 */
public interface EIRecyclerListener {

    /**
     * @return {@code true} while more items can be loaded after the given ones.
     */
    public boolean hasMoreItemsToDisplay(ArrayList<RecyclerItem> items);

    /**
     * Called when the last item is shown, to load the next page.
     */
    public void hasReachedEndOfList();
}
