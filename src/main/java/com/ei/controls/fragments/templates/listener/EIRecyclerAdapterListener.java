/*
 * Lets a recycler adapter hand cell creation, per view type, and click handling back to its owner.
 */
package com.ei.controls.fragments.templates.listener;

import com.ei.adapters.items.RecyclerItem;
import com.ei.views.recycler.EIRecyclerCellView;
import com.ei.views.recycler.EIRecyclerViewHolder;

/**
 * Supplies the cells of a recycler adapter and receives their clicks.
 */
public interface EIRecyclerAdapterListener {

    /**
     * Returns the cell view to build for the given view type.
     */
    public EIRecyclerCellView getCellViewInternal(int viewType);

    public void onItemClickInternal(Object object, EIRecyclerViewHolder holder, RecyclerItem item);
}
