package com.e_i.presse.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * An adapter base class for paged lists which shows an additional loader item at the end of the list.
 *
 * The loader item is displayed depending on its mode (gone/loading/network error), set with setLoaderMode.
 * When the user clicks on refresh in the loader item, the listener is notified.
 */
public abstract class PagedListWithLoaderAdapterBase<T> extends PagedListAdapter<T, RecyclerView.ViewHolder> implements LoaderViewHolder.LoaderViewHolderListener {

    /**
     * The view type reserved for the trailing loader row; subclasses must not return 999 for their
     * own items.
     */
    public static final int LOADER_TYPE = 999;

    /**
     * Listener method called when the user has clicked on refresh in the loader item
     */
    public interface PagedListWithLoaderAdapterListener {
        void userHasClickedOnRefresh();
    }

    /**
     * We use weak references to avoid memory leaks
     */
    public final WeakReference<PagedListWithLoaderAdapterListener> listenerReference;

    /**
     * Current state of the loader view in addition of the pagination
     */
    public LoaderViewHolder.Mode loaderMode;

    /**
     * Default constructor
     * @param listener listener to trigger users actions
     * @param diffUtil diff util for the items
     */
    public PagedListWithLoaderAdapterBase(PagedListWithLoaderAdapterListener listener, @NonNull DiffUtil.ItemCallback<T> diffUtil) {
        super(diffUtil);
        this.listenerReference = new WeakReference<>(listener);
        this.loaderMode = LoaderViewHolder.Mode.GONE;
    }

    @Override
    public int getItemCount() {
        // The loader adds one extra row after the paged items whenever its mode is not GONE.
        if (loaderMode != LoaderViewHolder.Mode.GONE) return super.getItemCount() + 1;
        else return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the paged items is the loader row.
        if (position >= super.getItemCount()) {
            return LOADER_TYPE;
        } else return getItemViewType(position, getItem(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOADER_TYPE) {
            return LoaderViewHolder.newInstance(parent, this);
        } else return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder at that position was created for LOADER_TYPE, so the cast holds.
        if (position >= super.getItemCount()) {
            ((LoaderViewHolder) holder).bind(loaderMode);
        } else bindViewHolder(holder, position, getItem(position));
    }

    /**
     * Sends RecyclerView the one notification that matches the change in the loader row's
     * presence; nothing is sent when the mode does not change.
     */
    public void setLoaderMode(LoaderViewHolder.Mode loaderMode) {
        LoaderViewHolder.Mode oldLoaderMode = this.loaderMode;
        this.loaderMode = loaderMode;
        if (loaderMode != oldLoaderMode) {
            if (loaderMode == LoaderViewHolder.Mode.GONE) {
                // getItemCount already excludes the loader here, so it equals the old loader
                // position.
                notifyItemRemoved(getItemCount());
            } else if (oldLoaderMode == LoaderViewHolder.Mode.GONE) {
                // getItemCount already includes the new loader here, so the loader sits at
                // getItemCount() - 1. With 10 items the count is 11 and the notification targets
                // position 10.
                notifyItemInserted(getItemCount() - 1);
            } else {
                // The loader stays, so only its row, the last one, is rebound.
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    @Override
    public void userHasClickedOnRefresh() {
        // The listener may have been garbage collected. A second get() could in principle return
        // null after the first check.
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnRefresh();
        }
    }

    public abstract int getItemViewType(int position, T item);
    public abstract RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType);
    public abstract void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, T item);
}
