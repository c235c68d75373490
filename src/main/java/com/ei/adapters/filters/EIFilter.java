/*
 * Filters a master copy of list items against a text constraint and hands the visible rows to an
 * EIListAdapter. Items of view types 1 through 9 are tested by the subclass's shouldAddEIListItem,
 * other rows pass through unchanged, and a section row is held back until an item after it
 * matches. The add and set methods replace the held list and rerun the filter with the last
 * constraint, so new items appear under the current search. Results are published while holding
 * the adapter's lock.
 */
package com.ei.adapters.filters;

import android.widget.Filter;

import com.ei.adapters.EIListAdapter;
import com.ei.adapters.items.EIListItem;
import com.ei.adapters.items.EIListViewType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class EIFilter extends Filter {

    public final EIListAdapter adapter;
    /**
     * Unfiltered source list; the methods here swap in a new list instead of editing the current
     * one.
     */
    public ArrayList<EIListItem> items;

    /**
     * Starts empty, so a refilter before any search uses an empty constraint; performFiltering
     * updates it on each pass.
     */
    public CharSequence lastCharsequence = "";

    public EIFilter(ArrayList<EIListItem> items, EIListAdapter adapter) {
        super();
        // Shallow clone: later changes to the caller's list do not reach the filter, but the item
        // objects are shared.
        this.items = (ArrayList<EIListItem>) items.clone();
        this.adapter = adapter;
    }

    public void addItem(EIListItem item) {
        // Swaps in a new list rather than changing the one a running filter pass may be reading.
        ArrayList<EIListItem> copy = (ArrayList<EIListItem>) this.items.clone();
        copy.add(item);
        this.items = copy;
        this.filter(lastCharsequence);
    }

    /**
     * Same copy-then-swap as addItem, appending all given items in their order.
     */
    public void addItems(ArrayList<? extends EIListItem> items) {
        ArrayList<EIListItem> copy = (ArrayList<EIListItem>) this.items.clone();
        copy.addAll(items);
        this.items = copy;
        this.filter(lastCharsequence);
    }

    /**
     * Builds the set on every call; VIEW_TYPE_10 to 20 and every other type are not filterable, so
     * they are always shown.
     */
    public boolean isListItemFilterable(EIListItem item) {
        Set<EIListViewType> set = new HashSet<EIListViewType>();
        set.add(EIListViewType.VIEW_TYPE_1);
        set.add(EIListViewType.VIEW_TYPE_2);
        set.add(EIListViewType.VIEW_TYPE_3);
        set.add(EIListViewType.VIEW_TYPE_4);
        set.add(EIListViewType.VIEW_TYPE_5);
        set.add(EIListViewType.VIEW_TYPE_6);
        set.add(EIListViewType.VIEW_TYPE_7);
        set.add(EIListViewType.VIEW_TYPE_8);
        set.add(EIListViewType.VIEW_TYPE_9);

        return set.contains(item.getViewType());
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults oReturn = new FilterResults();
        ArrayList<EIListItem> results = new ArrayList<EIListItem>();

        EIListItem sectionToShow = null;

        // flag to indicate there's at least one item that matches the filter
        boolean isAnyItemShown = false;

        for (EIListItem item : items) {
            if (EIListViewType.VIEW_TYPE_SECTION.equals(item.getViewType())) {
                sectionToShow = item;

            } else if (!isListItemFilterable(item)) {
                results.add(item);
            } else if (shouldAddEIListItem(item, constraint)) {
                // The section is added once, then cleared so that later matches under it do not
                // repeat it.
                if (sectionToShow != null) {
                    results.add(sectionToShow);
                }
                results.add(item);
                isAnyItemShown = true;
                sectionToShow = null;
            }
        }

        // When no filterable item matched, including an empty source list, an empty-view row is
        // appended after any pass-through rows.
        if (!isAnyItemShown) results.add(new EIListItem(EIListViewType.VIEW_TYPE_EMPTY, null, false));

        oReturn.count = results.size();
        oReturn.values = results;
        // Saved so that a later addItem, addItems or setItems reruns the same search.
        lastCharsequence = constraint;
        return oReturn;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        synchronized (this.adapter.lock) {
            adapter.setItemsAndIgnoreFilter((ArrayList<EIListItem>) results.values);
        }
    }

    abstract public boolean shouldAddEIListItem(EIListItem item, CharSequence constraint);

    /**
     * Replaces the whole source list with a shallow copy and reapplies the last constraint.
     */
    public void setItems(ArrayList<EIListItem> items) {
        this.items = (ArrayList<EIListItem>) items.clone();
        this.filter(lastCharsequence);
    }
}
