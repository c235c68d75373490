/*
 * Builds a list dialog's cell views, one per recycler view type. It receives each item click
 * together with its adapter, view holder, item and dialog. Dismissal arrives through the inherited
 * dialogWasDismissed.
 */
package com.ei.dialogs.listener;

import com.ei.adapters.items.RecyclerItem;
import com.ei.dialogs.EIListDialog;
import com.ei.views.recycler.EIRecyclerCellView;
import com.ei.views.recycler.EIRecyclerViewHolder;

/**
 * Supplies the cells of a list dialog and receives its item clicks.
 */
public interface EIListDialogListener extends EIDialogListener {

    public EIRecyclerCellView getCellView(int viewType);

    public void onItemClick(Object adapter, EIRecyclerViewHolder viewHolder, RecyclerItem item, EIListDialog dialog);
}
