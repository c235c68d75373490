package com.ei.controls.fragments.templates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.R;
import com.ei.adapters.EIRecyclerViewAdapter;
import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.common.EICommonInterface;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.common.EIFragmentCommonInterface;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;
import com.ei.controls.fragments.templates.listener.EIRecyclerListener;
import com.ei.utils.Log;
import com.ei.views.recycler.EIRecyclerCellView;
import com.ei.views.recycler.EIRecyclerViewHolder;
import com.ei.views.recycler.RecyclerViewType;

import java.util.ArrayList;

/**
 * Defines a view containing a recycler view, the base all needed to create an adapter view that can handle sections
 */
public abstract class EIRecyclerFragmentTemplate extends EIFragment implements EICommonInterface, EIFragmentCommonInterface,
        EIRecyclerAdapterListener {

    /** Definition of empty view id when none. */
    public static final int NO_EMPTY_ID = 0;

    /**
     * Describe separator policy :
     * ALWAYS draws a line separator
     * NEVER doesn't draw any separator
     * IF_CLICKABLE only draws separator in case of clickable item (e.g not on sections)
     */
    public enum SeparatorPolicy {
        ALWAYS,
        NEVER,
        IF_CLICKABLE
    }

    /** Recycler view adapter. */
    public EIRecyclerViewAdapter adapter;

    /** Default separator policy. */
    public SeparatorPolicy defaultSeparatorPolicy;

    /** View to display when no data are available. */
    public View emptyView;

    /** Recycler views. */
    public RecyclerView recyclerView;

    /** Separator policy when sections exist. */
    public SeparatorPolicy sectionSeparatorPolicy;

    /** amount of section sections in the adapter. */
    public int sectionCount = 0;

    /**
     * Does nothing until the view exists and an empty view id is given; the two views are always
     * shown in opposite states.
     */
    private void updateEmptyView() {
        if (getEmptyViewId() != NO_EMPTY_ID && getRecyclerView() != null && emptyView != null) {
            final boolean isEmpty = getRecyclerAdapter().getItemCount() == 0;
            recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Update separator policy in function of item that is set.
     * View type -1500 marks a section.
     *
     * @param insertingItem item being added, or {@code null}
     * @param deletingItem  item being removed, or {@code null}
     * @param items         list of items being added, or {@code null}
     */
    private void updateSeparatorPolicy(final RecyclerItem insertingItem, final RecyclerItem deletingItem, final ArrayList<RecyclerItem> items) {
        // The policies are resolved lazily on first use, so overrides are read once and then
        // cached in the fields.
        if (defaultSeparatorPolicy == null) {
            defaultSeparatorPolicy = getDefaultSeparatorPolicy();
        }
        if (sectionSeparatorPolicy == null) {
            sectionSeparatorPolicy = getSectionSeparatorPolicy();
        }
        SeparatorPolicy policyToSet = defaultSeparatorPolicy;

        // Only one of the three arguments is used, in this order; sectionCount is a running total,
        // so callers replacing the whole list must reset it first.
        if (insertingItem != null) {
            if (insertingItem.getViewType() == -1500) {
                sectionCount++;
            }
        } else if (deletingItem != null) {
            if (deletingItem.getViewType() == -1500) {
                sectionCount--;
            }
        } else if (items != null) {
            for (final RecyclerItem item : items) {
                if (item.getViewType() == -1500) {
                    sectionCount++;
                }
            }
        }

        // Any section in the list switches the whole adapter to the section policy.
        if (sectionCount > 0) {
            policyToSet = sectionSeparatorPolicy;
        }
        getRecyclerAdapter().applySeparatorPolicy(policyToSet, drawFirstItemSeparatorIfSection());
    }

    /** Add an item to the adapter. */
    public void addItem(final RecyclerItem item) {
        try {
            getRecyclerAdapter().addItem(item);
            updateSeparatorPolicy(item, null, null);
        } catch (Exception e) {
            Log.e("Unable to add items.");
            Log.e(e);
        }
        updateEmptyView();
    }

    /** Add a list of items to the adapter. */
    public void addItems(final ArrayList<RecyclerItem> items) {
        try {
            getRecyclerAdapter().addItems(items);
            updateSeparatorPolicy(null, null, items);
        } catch (Exception e) {
            Log.e("Unable to add items.");
            Log.e(e);
        }
        updateEmptyView();
    }

    /** Clear all items of the adapter. */
    public void clearItems() {
        try {
            getRecyclerAdapter().clearItems();
            // Reset before recounting so the cleared list starts from zero sections.
            sectionCount = 0;
            updateSeparatorPolicy(null, null, null);
        } catch (Exception e) {
            // Unlike the other mutators, the exception itself is not logged here.
            Log.e("Unable to add items.");
        }
        updateEmptyView();
    }

    /** @return a cell view for a given view type. */
    @Override
    public EIRecyclerCellView getCellViewInternal(final int viewType) {
        return getCellView(viewType);
    }

    /**
     * @return cell view corresponding to the given viewype.
     */
    public abstract EIRecyclerCellView getCellView(final int viewType);

    /** Return the view id for an empty panel (No data). */
    public int getEmptyViewId() {
        return NO_EMPTY_ID;
    }

    /**
     * Whether the first item below a section draws a separator, {@code false} by default.
     * Override it in subclasses to change that behavior.
     */
    public boolean drawFirstItemSeparatorIfSection() {
        return false;
    }

    /** @return identifier for the given item. */
    public long getIdForItem(final RecyclerItem item) {
        return -1;
    }

    /** @return the default separator policy for this fragment. */
    public SeparatorPolicy getDefaultSeparatorPolicy() {
        return SeparatorPolicy.ALWAYS;
    }

    /** @return layout manager for the panel. */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getEIResourcesContext());
    }

    /** @return {@link EIRecyclerViewAdapter} used for this fragment. */
    public EIRecyclerViewAdapter getRecyclerAdapter() {
        // Created on first call and reused, so items added before the view exists are kept when it
        // is attached.
        if (adapter == null) {
            adapter = new EIRecyclerViewAdapter(this);
            adapter.setHasStableIds(hasStableIds());
        }
        return adapter;
    }

    /** Return the layout for the recycler. */
    public int getRecyclerLayout() {
        return R.layout.lisa_recycler_layout;
    }

    /** @return Recycler view. */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Return the view id for a recycler view. */
    public int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    /** Return the separator policy in case we have sections. */
    public SeparatorPolicy getSectionSeparatorPolicy() {
        return SeparatorPolicy.NEVER;
    }

    /** @return <code>true</code> if you want the recycler view to have stable ids. */
    public boolean hasStableIds() {
        return false;
    }

    /** @return <code>true</code> if the recycler panel has a fixed size. */
    public boolean hasFixedSize() {
        return false;
    }

    /** Called when adapter is correctly set to the view. */
    public void onAdapterSet() {
    }

    /** Called when a RecyclerItem is clicked. */
    public abstract void onItemClick(final Object item, final EIRecyclerViewHolder holder, final RecyclerItem rowItem);

    /** call notifyDataSetChange on the adapter. */
    public void notifyDataSetChanged() {
        getRecyclerAdapter().notifyDataSetChanged();
    }

    @Override
    public View onCreateMainView(final LayoutInflater inflater, final ViewGroup container) {
        final View view = inflater.inflate(getRecyclerLayout(), container, false);

        recyclerView = (RecyclerView) view.findViewById(getRecyclerViewId());
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        final EIRecyclerViewAdapter adapter = getRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(hasFixedSize());
        // Scroll events are forwarded only for linear layouts.
        if (layoutManager instanceof LinearLayoutManager) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    getRecyclerAdapter().onScrolled(recyclerView, dx, dy);
                }
            });
        }
        onAdapterSet();

        // The empty view is looked up only when an id is given; getEmptyViewId returns NO_EMPTY_ID
        // unless overridden.
        if (getEmptyViewId() != NO_EMPTY_ID) {
            emptyView = view.findViewById(getEmptyViewId());
            updateEmptyView();
        }

        return view;
    }

    @Override
    public void onItemClickInternal(final Object obj, final EIRecyclerViewHolder holder, final RecyclerItem recyclerItem) {
        if (holder.getItemViewType() == RecyclerViewType.PAGING_ERROR) {
            getRecyclerAdapter().refreshPagination();
        }
        onItemClick(obj, holder, recyclerItem);
    }

    /** Remove an item to the adapter. */
    public void removeItem(final RecyclerItem item) {
        try {
            getRecyclerAdapter().removeItem(item);
            updateSeparatorPolicy(null, item, null);
        } catch (Exception e) {
            Log.e("Unable to remove items.");
            Log.e(e);
        }
        updateEmptyView();
    }

    /** Replace all the items of the adapter by ne new list. */
    public void replaceItems(final ArrayList<RecyclerItem> items) {
        replaceItems(items, true);
    }

    /**
     * Replaces all the items of the adapter by ne new list.
     *
     * @param items   New data
     * @param animate <code>true</code> to animate the change, false to not animate.
     */
    public void replaceItems(final ArrayList<RecyclerItem> items, final boolean animate) {
        // A null list clears everything; clearItems already updates the empty view.
        if (items == null) {
            clearItems();
            sectionCount = 0;
        } else {
            try {
                getRecyclerAdapter().replaceItems(items, animate);
                // The count is reset after the adapter accepts the new list and before recounting,
                // so old sections are not counted twice.
                sectionCount = 0;
                updateSeparatorPolicy(null, null, items);
            } catch (Exception e) {
                Log.e("Unable to replace items");
                Log.e(e);
            }
            updateEmptyView();
        }
    }

    /** Sets the pagination of the adapter on its error mode. */
    public void setPaginationOnErrorMode(final String errorConnectionText) {
        getRecyclerAdapter().setPaginationOnErrorMode(errorConnectionText);
    }

    /** Sets the listener of the adapter. */
    public void setEIListListener(final EIRecyclerListener listener) {
        getRecyclerAdapter().setListener(listener);
    }
}
