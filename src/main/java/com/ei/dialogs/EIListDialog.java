package com.ei.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.EIApplication;
import com.ei.R;
import com.ei.adapters.EIRecyclerViewAdapter;
import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;
import com.ei.dialogs.listener.EIListDialogListener;
import com.ei.views.recycler.EIRecyclerCellView;
import com.ei.views.recycler.EIRecyclerViewHolder;

import java.util.ArrayList;

/**
 * Dialog displaying a list of {@link RecyclerItem}s in a RecyclerView. Cell views are provided
 * by the {@link EIListDialogListener}.
 *
 */
public class EIListDialog extends EIDialog implements EIRecyclerAdapterListener
{
    /**
     * List items to display. {@link RecyclerItem} must be used in order to know the type of cell
     * to use in {@link EIRecyclerViewAdapter}
     */
    public ArrayList<RecyclerItem> listItems;

    /**
     * Convenient way to get the {@link EIListDialogListener}.
     * 
     * @return A {@link EIListDialogListener}
     */
    private EIListDialogListener getListDialogListener()
    {
        // Unchecked cast: if the listener is not an EIListDialogListener, this throws
        // ClassCastException when a cell view is requested or an item is clicked.
        return (EIListDialogListener) getDialogListener();
    }

    /**
     * Creates a new {@link EIListDialog} instance with given title, message, list items and listener.
     * 
     * @param title The title to display.
     * @param message The message to display.
     * @param listItems List items to display. {@link RecyclerItem} must be used in order to know the type of cell
     * to use in {@link EIRecyclerViewAdapter}
     * @param layoutId The layout Id {@link LayoutRes} to use for inflate list dialog
     * @param eiListDialogListener A listener to catch list items callbacks.
     * 
     * @return the instantiated {@link EIListDialog}
     */
    public static EIListDialog newInstance(CharSequence title, CharSequence message,
                                           ArrayList<RecyclerItem> listItems, int layoutId, EIListDialogListener eiListDialogListener)
    {
        EIListDialog dialog = new EIListDialog();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setLayoutId(layoutId);
        dialog.setDialogListener(eiListDialogListener);
        dialog.setListItems(listItems);
        return dialog;
    }

    /**
     * Cell views come from the listener, so the dialog must not be shown without one.
     */
    public EIRecyclerCellView getCellView(int viewType)
    {
        return getListDialogListener().getCellView(viewType);
    }

    /**
     * Convenient way to getCellView to adapter
     */
    @Override
    public EIRecyclerCellView getCellViewInternal(int indexPath)
    {
        // The adapter passes a view type through this method under the name indexPath.
        return getCellView(indexPath);
    }

    /**
     * @return the listItems to display in the list.
     */
    public ArrayList<RecyclerItem> getListItems()
    {
        return listItems;
    }

    /**
     * Respect the standards by returning the default {@link View} id for the {@link RecyclerView}
     * @return the {@code R.id.recycler_view}
     */
    public int getRecyclerViewId()
    {
        return R.id.recycler_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            restoreInstanceState(savedInstanceState);
        }

        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container);

        // Setting title
        if (title != null)
        {
            TextView titleTextView = ((TextView) root.findViewById(R.id.title));
            titleTextView.setText(title);
        }

        // Setting message
        if (message != null)
        {
            TextView messageTextView = ((TextView) root.findViewById(R.id.message));
            messageTextView.setText(message);
        }
        else
        {
            // Unlike EIInfoDialog, a null message hides the view, so the layout here must always
            // contain a message view.
            root.findViewById(R.id.message).setVisibility(View.GONE);
        }

        // Getting concerned view
        RecyclerView view = ((RecyclerView) root.findViewById(getRecyclerViewId()));

        // Specify the layout
        view.setLayoutManager(new LinearLayoutManager(EIApplication.getResourcesContext()));

        // Init the adapter
        EIRecyclerViewAdapter mAdapter = new EIRecyclerViewAdapter(this);
        view.setAdapter(mAdapter);
        // listItems is not saved in onSaveInstanceState, so after the dialog is recreated this
        // list may be null.
        mAdapter.replaceItems(getListItems(), true);

        addDummyView((ViewGroup) root.findViewById(R.id.dialog_root));

        return root;
    }

    /**
     * Convenient way to onItemClick to adapter
     */
    @Override
    public void onItemClickInternal(Object adapter, EIRecyclerViewHolder viewHolder, RecyclerItem item)
    {
        getListDialogListener().onItemClick(adapter, viewHolder, item, this);
        // Notifies the listener first, then closes the dialog even if the host state has already
        // been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Sets the {@link #listItems} to display in dialog.
     *
     * @param listItems the {@link RecyclerItem}s to populate the list.
     * @see RecyclerItem
     */
    public void setListItems(ArrayList<RecyclerItem> listItems)
    {
        this.listItems = listItems;
    }


}
