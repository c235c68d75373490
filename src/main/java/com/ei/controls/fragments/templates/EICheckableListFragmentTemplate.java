package com.ei.controls.fragments.templates;

import com.ei.adapters.EICheckableRecyclerViewAdapter;
import com.ei.adapters.EIRecyclerViewAdapter;
import com.ei.adapters.items.RecyclerItem;
import com.ei.views.recycler.EIRecyclerViewHolder;

import java.util.ArrayList;

/**
 * List template whose adapter tracks checked items. selectionModeOn follows whether any item is
 * checked, and it is re-evaluated after every change to the list or to the selection.
 */
public abstract class EICheckableListFragmentTemplate extends EIRecyclerFragmentTemplate {
    // Member variables
    public boolean selectionModeOn;

    /**
     * Cast to a EICheckableRecyclerViewAdapter
     */
    private EICheckableRecyclerViewAdapter getCheckableRecyclerViewAdapter() {
        // Safe only while getRecyclerAdapter returns the checkable adapter it creates. A subclass
        // that overrides it with another adapter type will break this cast.
        return (EICheckableRecyclerViewAdapter) getRecyclerAdapter();
    }

    /**
     * Start and stop fire only on a transition between zero and a non-zero checked count. Every
     * other change calls updateSelectionMode.
     */
    private void manageSelectionMode() {
        if (!selectionModeOn && getCheckedItemsCount() > 0) {
            selectionModeOn = true;
            startSelectionMode();
        } else if (selectionModeOn && getCheckedItemsCount() == 0) {
            selectionModeOn = false;
            stopSelectionMode();
        } else {
            updateSelectionMode();
        }
    }

    @Override
    public void addItem(RecyclerItem item) {
        super.addItem(item);
        manageSelectionMode();
    }

    @Override
    public void addItems(ArrayList<RecyclerItem> list) {
        super.addItems(list);
        manageSelectionMode();
    }

    @Override
    public void clearItems() {
        super.clearItems();
        manageSelectionMode();
    }

    /**
     * @return A list of EIRecyclerItems checked in the actual adapter
     */
    public ArrayList<RecyclerItem> getCheckedItems() {
        return getCheckableRecyclerViewAdapter().getCheckedItems();
    }

    /**
     * @return the number of items checked, without retrieving them
     */
    public int getCheckedItemsCount() {
        return getCheckableRecyclerViewAdapter().getCheckedItemsCount();
    }

    @Override
    public EIRecyclerViewAdapter getRecyclerAdapter() {
        if (adapter == null) {
            adapter = new EICheckableRecyclerViewAdapter(this);
            // Stable ids are set once, at creation, because the adapter is created lazily and then
            // reused.
            adapter.setHasStableIds(hasStableIds());
        }
        return adapter;
    }

    /**
     * @return A list of EIRecyclerItems unchecked in the actual adapter
     */
    public ArrayList<RecyclerItem> getUnCheckedItems() {
        return getCheckableRecyclerViewAdapter().getUnCheckedItems();
    }

    /**
     * @return True if the selection mode is on, indicating that at least one item has been selected
     */
    public boolean isInSelectionMode() {
        return selectionModeOn;
    }

    @Override
    public void onItemClickInternal(Object clicker, EIRecyclerViewHolder clickedViewHolder, RecyclerItem clickedRecyclerItem) {
        // -5800 is the view type of the "check all" item
        if (clickedRecyclerItem.getViewType() == -5800) {
            getCheckableRecyclerViewAdapter().toggleAll(clickedRecyclerItem);
        } else {
            // The adapter position is passed along with the item so the adapter can target that
            // row.
            getCheckableRecyclerViewAdapter().toggleSelection(clickedRecyclerItem, clickedViewHolder.getAdapterPosition());
        }

        // Runs after either kind of toggle, so "check all" can also start or stop selection mode.
        manageSelectionMode();
    }

    @Override
    public void removeItem(RecyclerItem item) {
        super.removeItem(item);
        manageSelectionMode();
    }

    @Override
    public void replaceItems(ArrayList<RecyclerItem> list) {
        super.replaceItems(list);
        manageSelectionMode();
    }

    /**
     * Override this method to change the UI to one that makes sense for your application
     */
    public void startSelectionMode() {

    }

    /**
     * Override this method to change the UI to one that makes sense for your application
     */
    public void stopSelectionMode() {

    }

    /**
     * Called after a change when the selection mode was neither started nor stopped
     */
    public void updateSelectionMode() {
    }
}
