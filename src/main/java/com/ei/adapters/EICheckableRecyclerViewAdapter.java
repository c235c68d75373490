/*
 * Tracks which Checkable rows of a recycler adapter are checked, on top of the base adapter's item
 * list. Every add, replace, remove and clear path first updates checkableItems and checkedItems,
 * then hands the full item list to the superclass. A single row of view type -5800 may act as a
 * master checkbox. When it is checked, every row gets checked; otherwise it is checked only when
 * every other checkable row is. toggleSelection and toggleAll are the entry points for user
 * clicks.
 */
package com.ei.adapters;

import android.widget.Checkable;

import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;

import java.util.ArrayList;

/**
 * This adapter is for list with checkable items
 */
public class EICheckableRecyclerViewAdapter extends EIRecyclerViewAdapter {

    /**
     * The list object is returned as-is by getCheckedItems, so callers see later changes.
     * replaceItems swaps in a new list, after which an earlier returned reference goes stale.
     */
    public ArrayList<RecyclerItem> checkedItems = new ArrayList<>();
    public ArrayList<RecyclerItem> checkableItems = new ArrayList<>();
    public RecyclerItem checkAllItem;

    public EICheckableRecyclerViewAdapter(EIRecyclerAdapterListener listener) {
        super(listener);
    }

    /**
     * A checked master row overrides the items' own states. Otherwise only the given items are
     * recorded, and the master row's state is recomputed from them.
     */
    private void fillCheckedItems(ArrayList<RecyclerItem> items) {
        if (shouldCheckAllItems()) {
            setCheckedAllItems(true);
        } else {
            for (RecyclerItem item : items) {
                updateCheckedItems(item);
            }
            handleCheckAllItemState(true);
        }
    }

    private void handleCheckAllItemState(boolean forward) {
        if (hasCheckAllItem()) {
            // The select-all item is itself checkable, hence the + 1
            ((Checkable) checkAllItem).setChecked(forward && checkableItems.size() == getCheckedItemsCount() + 1);
        }
    }

    private boolean hasCheckAllItem() {
        return checkAllItem != null;
    }

    /**
     * Rescans the whole checkableItems list on each call. The first -5800 row becomes
     * checkAllItem, and a second distinct one throws.
     */
    private void init() {
        for (RecyclerItem item : checkableItems) {
            if (item.getViewType() == -5800 && checkAllItem == null) {
                this.checkAllItem = item;
            } else if (item.getViewType() == -5800 && item != checkAllItem) {
                throw new IllegalArgumentException("The list can contain only one item with viewType VIEW_TYPE_SELECT_ALL.");
            }

            if (!(item instanceof Checkable)) {
                throw new IllegalArgumentException("RecyclerItems in your checkable list need to implement Checkable.");
            }
        }
    }

    private boolean shouldCheckAllItems() {
        return hasCheckAllItem() && ((Checkable) checkAllItem).isChecked();
    }

    private void updateCheckedItems(RecyclerItem item) {
        if (((Checkable) item).isChecked()) {
            checkedItems.add(item);
        } else {
            checkedItems.remove(item);
        }
    }

    @Override
    public void addItem(RecyclerItem item) {
        if (item instanceof Checkable) {
            checkableItems.add(item);
            // init runs before fillCheckedItems so that a newly added master row is known when
            // states are applied.
            init();
            ArrayList<RecyclerItem> added = new ArrayList<>();
            added.add(item);
            fillCheckedItems(added);
        }
        super.addItem(item);
    }

    @Override
    public void addItems(ArrayList<RecyclerItem> items) {
        ArrayList<RecyclerItem> filteredList = new ArrayList<>();
        for (RecyclerItem item : items) {
            if (item instanceof Checkable) {
                filteredList.add(item);
            }
        }
        this.checkableItems.addAll(filteredList);

        init();
        fillCheckedItems(filteredList);

        super.addItems(items);
    }

    @Override
    public void clearItems() {
        checkableItems.clear();
        checkedItems.clear();
        checkAllItem = null;
        super.clearItems();
    }

    public ArrayList<RecyclerItem> getCheckedItems() {
        return checkedItems;
    }

    public int getCheckedItemsCount() {
        return checkedItems.size();
    }

    public ArrayList<RecyclerItem> getUnCheckedItems() {
        // Membership is tested with contains, giving a cost proportional to checkable rows times
        // checked rows.
        ArrayList<RecyclerItem> unChecked = new ArrayList<>();
        for (RecyclerItem item : checkableItems) {
            if (!checkedItems.contains(item)) {
                unChecked.add(item);
            }
        }
        return unChecked;
    }

    @Override
    public void removeItem(RecyclerItem item) {
        if (item instanceof Checkable) {
            checkableItems.remove(item);
            checkedItems.remove(item);
        }
        // Removing the master row drops it as checkAllItem, but the other rows' checked states
        // stay unchanged.
        if (item.getViewType() == -5800) {
            checkAllItem = null;
        }
        super.removeItem(item);
    }

    @Override
    public void replaceItems(ArrayList<RecyclerItem> newItems, boolean animate) {
        // Fresh lists are assigned rather than cleared, unlike clearItems, which empties the same
        // list objects in place.
        checkedItems = new ArrayList<>();
        checkableItems = new ArrayList<RecyclerItem>();
        checkAllItem = null;
        for (RecyclerItem item : newItems) {
            if (item instanceof Checkable) {
                checkableItems.add(item);
            }
        }
        init();
        fillCheckedItems(checkableItems);

        super.replaceItems(newItems, animate);
    }

    /**
     * The master row is set checked too, but it is kept out of checkedItems. The +1 in
     * handleCheckAllItemState relies on this.
     */
    public void setCheckedAllItems(boolean value) {
        checkedItems.clear();
        for (RecyclerItem item : checkableItems) {
            ((Checkable) item).setChecked(value);
            if (value && item.getViewType() != -5800) {
                checkedItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the given row, then copies its new state to every checkable row.
     */
    public void toggleAll(RecyclerItem item) {
        Checkable checkable = (Checkable) item;
        checkable.toggle();
        setCheckedAllItems(checkable.isChecked());
    }

    public void toggleSelection(RecyclerItem item, int position) {
        Checkable checkable = (Checkable) item;
        checkable.toggle();
        updateCheckedItems(item);

        // With a master row, a single toggle can change the master's state as well, so the whole
        // list is refreshed instead of just one position.
        if (hasCheckAllItem()) {
            handleCheckAllItemState(checkable.isChecked());
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }
}
