package com.ei.controls.fragments.templates;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ei.R;
import com.ei.adapters.EIListAdapter;
import com.ei.adapters.EIListAdapterInterface;
import com.ei.adapters.items.EIListItem;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.templates.listener.EIListListener;
import com.ei.utils.Log;

import java.util.ArrayList;

/**
 * The EIGridViewTemplate is a template for a Fragment which displays a list
 * of EIListItems inside a GridView.
 *
 * @see EIListItem
 */
public abstract class EIGridViewTemplate extends EIFragment
        implements EIListAdapterInterface, AdapterView.OnItemClickListener {

    public ImageView imgView;
    public GridView gridView;

    /**
     * Created lazily by getGridAdapter; use that getter rather than this field, which stays null
     * until the first call.
     */
    public EIListAdapter adapter;

    /**
     * Function for adding a {@link EIListItem} to the GridView.
     *
     * @param itemToAdd The EIListItem to add to the GridView
     */
    public void addItem(final EIListItem itemToAdd) {
        // Any adapter failure is only logged; callers get no error and onItemsSet is skipped.
        try {
            getGridAdapter().addItem(itemToAdd);
            onItemsSet(getGridAdapter().getItems());
        } catch (Exception e) {
            Log.e("Unable to add items.");
        }
    }

    /**
     * Function for adding a list of {@link EIListItem}s to the GridView.
     *
     * @param itemsToAdd The list of EIListItems to add to the GridView
     */
    public void addItems(final ArrayList<EIListItem> itemsToAdd) {
        try {
            getGridAdapter().addItems(itemsToAdd);
            onItemsSet(getGridAdapter().getItems());
        } catch (Exception e) {
            Log.e("Unable to add items.");
        }
    }

    /**
     * Function for removing all {@link EIListItem}s from the GridView.
     */
    public void clearItems() {
        try {
            getGridAdapter().clearItems();
            onItemsSet(getGridAdapter().getItems());
        } catch (Exception e) {
            // Logs "add" although this path clears items.
            Log.e("Unable to add items.");
        }
    }

    /**
     * Returns the initial items used when the adapter is created.
     *
     * @return ArrayList of the items which should be displayed in the GridView.
     */
    public ArrayList<? extends EIListItem> getItems() {
        // Default is empty; it is read once when the adapter is first built, so overriding it
        // later has no effect.
        return new ArrayList<>();
    }

    /**
     * Returns the adapter of the GridView, creating it on first use.
     *
     * @return the EIListAdapter of this view.
     * @see EIListAdapter
     */
    public EIListAdapter getGridAdapter() {
        if (adapter == null) {
            adapter = new EIListAdapter(getItems(), this);
            // Fires onItemsSet for the initial items too, so subclasses get the first population
            // through the same hook as later changes.
            onItemsSet(adapter.getItems());
        }

        return adapter;
    }

    /**
     * @return the layoutID for the grid Fragment
     */
    public int getGridLayout() {
        return R.layout.lisa_grid_layout;
    }

    /**
     * Returns the GridView which displays the EIListItems.
     *
     * @return a GridView
     */
    public GridView getGridView() {
        return gridView;
    }

    /**
     * Returns the ImageView of the layout.
     *
     * @return an ImageView
     */
    public ImageView getImgView() {
        return imgView;
    }

    /**
     * Call this function to make the EIListAdapter notify that the items has changed.
     */
    public void notifyDataSetChanged() {
        getGridAdapter().notifyDataSetChanged();
    }

    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(getGridLayout(), container, false);

        imgView = (ImageView) view.findViewById(R.id.main_IV);

        gridView = (GridView) view.findViewById(R.id.main_GV);
        // The same adapter serves as both data source and scroll listener, so it can follow
        // scrolling, e.g. for pagination.
        gridView.setAdapter(getGridAdapter());
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(getGridAdapter());

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // getItemAtPosition is used instead of the adapter list directly, so the lookup goes
        // through the view's own position mapping.
        EIListItem eiListItem = (EIListItem) adapterView.getItemAtPosition(index);
        // Passes the represented model object rather than the list item to itemWasSelected.
        itemWasSelected(eiListItem.getRepresentedObject());
    }

    /**
     * Function for removing a {@link EIListItem} from the GridView.
     *
     * @param itemToRemove The EIListItem to remove from the GridView
     */
    public void removeItem(final EIListItem itemToRemove) {
        try {
            getGridAdapter().removeItem(itemToRemove);
            onItemsSet(getGridAdapter().getItems());
        } catch (Exception e) {
            Log.e("Unable to remove items.");
        }
    }

    /**
     * Function for replacing all {@link EIListItem}s in the GridView.
     *
     * @param itemsToAdd The new list of EIListItems to replace in the GridView
     */
    public void replaceItems(final ArrayList<EIListItem> itemsToAdd) {
        try {
            getGridAdapter().setItems(itemsToAdd);
            onItemsSet(getGridAdapter().getItems());
        } catch (Exception e) {
            Log.e("Unable to replace items.");
        }
    }

    public void restorePagination() {
        getGridAdapter().restorePagination();
        // Pagination state changes the rendered rows, so a redraw is forced right after the
        // change.
        getGridAdapter().notifyDataSetChanged();
    }

    /**
     * Sets the listener of the grid adapter.
     *
     * @param eiGridListener the listener to set
     */
    public void setEIListListener(EIListListener eiGridListener) {
        getGridAdapter().setListener(eiGridListener);
    }

    /**
     * Sets an on scroll listener on the grid adapter.
     */
    public boolean setOnScrollListener(
            AbsListView.OnScrollListener absListener) {
        // getGridAdapter never returns null because it creates the adapter, so this always returns
        // true.
        if (getGridAdapter() != null) {
            getGridAdapter().setOnScrollListener(absListener);
            return true;
        } else {
            return false;
        }
    }

    public void setPaginationOnErrorMode(String message) {
        getGridAdapter().setPaginationOnErrorMode(message);
        getGridAdapter().notifyDataSetChanged();
    }

    /**
     *
     * @param eiListObject the object represented by the selected list item.
     */
    public abstract void itemWasSelected(Object eiListObject);

    /**
     * Hook called after every change to the item list, with the adapter's full current list, not
     * just the changed items.
     */
    public void onItemsSet(ArrayList<EIListItem> items) {}

    @Override
    public Drawable getDisclosureIcon() {
        return null;
    }

    /**
     *
     * @return A class which is used for filtering. Might be null
     * (If no filtering is used).
     */
    @Override
    public Class<?> getFilterClass() {
        return null;
    }

    @Override
    public void setStickyHeaderViewOffset(int offset) {

    }

    @Override
    public View getStickyHeaderView() {
        return null;
    }

    @Override
    public void setStickyHeaderView(View stickyHeaderView) {

    }

    @Override
    public boolean useStickySections() {
        return false;
    }
}
