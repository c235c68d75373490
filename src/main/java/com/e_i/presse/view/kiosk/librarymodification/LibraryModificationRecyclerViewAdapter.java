/*
 * Shows a list of header and edition elements and diffs each new list through ListAdapter with
 * DIFF_CALLBACK. getItemViewType maps each element to a header or regular type. onCreateViewHolder
 * builds the matching holder with the adapter as its click listener, and onBindViewHolder binds
 * the element to it. Holders report clicks back by position, and the adapter forwards them to a
 * weakly held LibraryModificationRecyclerViewAdapterListener: download, update and selection
 * clicks all become userHasClickedOnEdition, and header clicks become userHasClickedOnHeader with
 * the element itself. Header rows are reported to the layout manager as full-span.
 */
package com.e_i.presse.view.kiosk.librarymodification;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.kiosk.KioskRecyclerViewLayoutManager;
import com.e_i.presse.view.kiosk.library.LibraryHeaderViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.HeaderElement;

import java.lang.ref.WeakReference;

public class LibraryModificationRecyclerViewAdapter extends ListAdapter<ElementBase, RecyclerView.ViewHolder>
        implements KioskRecyclerViewLayoutManager.KioskRecyclerViewLayoutManagerListener,
        LibraryModificationViewHolder.Listener,
        LibraryModificationHeaderViewHolder.Listener {

    /**
     * View type constants. REGULAR_TYPE is 0, the same value RecyclerView.Adapter returns by
     * default, so an element of any other class also gets an edition row.
     */
    public static final int REGULAR_TYPE = 0;
    public static final int HEADER_TYPE = 1;

    /**
     * Held weakly so the adapter does not keep its listener alive. Every forward checks that the
     * reference has not been cleared and drops the click if it has.
     */
    public final WeakReference<LibraryModificationRecyclerViewAdapterListener> listenerReference;
    /**
     * ListAdapter diffs new lists with this callback. equals decides whether two elements are the
     * same entry, and areContentTheSame is asked only for such pairs, to decide whether the row
     * must be rebound.
     */
    public static final DiffUtil.ItemCallback<ElementBase> DIFF_CALLBACK = new DiffUtil.ItemCallback<ElementBase>() {
        @Override
        public boolean areContentsTheSame(@NonNull ElementBase oldItem, @NonNull ElementBase newItem) {
            return oldItem.areContentTheSame(newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull ElementBase oldItem, @NonNull ElementBase newItem) {
            return oldItem.equals(newItem);
        }
    };

    public LibraryModificationRecyclerViewAdapter(LibraryModificationRecyclerViewAdapterListener listener) {
        super(DIFF_CALLBACK);
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    public int getItemViewType(int position) {
        ElementBase elementBase = getItem(position);
        if (elementBase instanceof EditionElement) {
            return REGULAR_TYPE;
        } else if (elementBase instanceof HeaderElement) {
            return HEADER_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ElementBase item = getItem(position);
        // A null entry leaves the holder as it was last bound.
        if (item == null) {
            return;
        }
        if (holder instanceof LibraryHeaderViewHolder && item instanceof HeaderElement) {
            LibraryModificationHeaderViewHolder headerHolder = (LibraryModificationHeaderViewHolder)holder;
            HeaderElement headerElement = (HeaderElement)item;
            headerHolder.bind(headerElement.date , headerElement.shouldSelect);
        } else if (holder instanceof LibraryModificationViewHolder && item instanceof EditionElement) {
            LibraryModificationViewHolder editionHolder = (LibraryModificationViewHolder)holder;
            EditionElement editionElement = (EditionElement)item;
            editionHolder.bind(editionElement);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than HEADER_TYPE, including unexpected ones, builds an edition holder.
        switch (viewType) {
            case HEADER_TYPE:
                return LibraryModificationHeaderViewHolder.newInstance(parent, this);
            case REGULAR_TYPE:
            default:
                return LibraryModificationViewHolder.newInstance(parent, this);
        }
    }

    @Override
    public boolean shouldItemAtPositionTakeFullSpan(int position) {
        // Header rows are reported as full-span, so each header takes a whole row of the kiosk
        // layout.
        int viewType = getItemViewType(position);
        return viewType == HEADER_TYPE;
    }

    @Override
    public void userHasClickedOnCancelButton(int position) {
        // Nothing
    }

    @Override
    public void userHasClickedOnDownloadButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnEdition(position);
        }
    }

    @Override
    public void userHasSelectedEdition(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnEdition(position);
        }
    }

    @Override
    public void userHasSelectedItem(int position, boolean toSelect) {
        // The bounds check keeps getItem from being called with NO_POSITION (-1) or with a
        // position left over after the list shrank. Such clicks are dropped.
        if (listenerReference.get() != null && position >= 0 && position < getItemCount()) {
            listenerReference.get().userHasClickedOnHeader(getItem(position), toSelect);
        }
    }

    @Override
    public void userHasClickedOnUpdateButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnEdition(position);
        }
    }

    public interface LibraryModificationRecyclerViewAdapterListener {
        void userHasClickedOnEdition(int position);
        void userHasClickedOnHeader(ElementBase element, boolean toSelect);
    }
}
