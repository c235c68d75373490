/*
 * Backs the library grid with one flat list of header and edition elements. The element's class
 * picks the view type, the view type picks the holder, and headers are reported to the layout
 * manager as full-width rows. Clicks from edition holders arrive through the
 * EditionViewHolderListener methods. Update and download clicks go to the weakly held fragment as
 * userHasClickedOnEdition; cancel clicks do nothing.
 */
package com.e_i.presse.view.kiosk.library;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.kiosk.KioskRecyclerViewLayoutManager;
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.HeaderElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LibraryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements KioskRecyclerViewLayoutManager.KioskRecyclerViewLayoutManagerListener, EditionViewHolder.EditionViewHolderListener {

    public final static int REGULAR_TYPE = 0;
    public final static int HEADER_TYPE = 1;

    public interface LibraryRecyclerViewAdapterListener {
        void userHasClickedOnEdition(int position);
    }

    /**
     * Weak so the adapter does not keep the fragment alive; each forwarded click checks that it is
     * still there.
     */
    public final WeakReference<LibraryRecyclerViewAdapterListener> listenerReference;
    /**
     * Owned by the adapter. setElements copies into it, so later changes to the caller's list do
     * not affect the rows until setElements is called again.
     */
    public final List<ElementBase> elements;

    public LibraryRecyclerViewAdapter(LibraryRecyclerViewAdapterListener fragment) {
        this.listenerReference = new WeakReference<>(fragment);
        this.elements = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    @Override
    public int getItemViewType(final int position) {
        ElementBase element = this.elements.get(position);

        if (element instanceof EditionElement) {
            return REGULAR_TYPE;
        } else if (element instanceof HeaderElement) {
            return HEADER_TYPE;
        }

        // An element of any other class gets the default type 0, which equals REGULAR_TYPE. It
        // therefore gets an edition holder, which onBindViewHolder leaves unbound.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        ElementBase element = this.elements.get(position);

        if (element != null) {
            // Binds only when holder and element kinds agree; a null element or a mismatch leaves
            // the holder as it was.
            if (holder instanceof LibraryHeaderViewHolder && element instanceof HeaderElement) {
                final LibraryHeaderViewHolder headerViewHolder = (LibraryHeaderViewHolder) holder;
                headerViewHolder.bind(((HeaderElement) element).date);
            } else if (holder instanceof LibraryEditionViewHolder && element instanceof EditionElement) {
                ((LibraryEditionViewHolder) holder).bind((EditionElement) element);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        // Every type except HEADER_TYPE gets an edition holder, with this adapter as its click
        // listener.
        if (viewType == HEADER_TYPE) {
            return LibraryHeaderViewHolder.newInstance(parent);
        }

        return LibraryEditionViewHolder.newInstance(parent, this);
    }

    /**
     * A null or empty list leaves the grid empty.
     */
    public void setElements(final List<ElementBase> elements) {

        this.elements.clear();

        if (elements != null && elements.size() > 0) {
            this.elements.addAll(elements);
        }

        // Rebinds every row, since no finer change information is kept.
        notifyDataSetChanged();
    }

    @Override
    public boolean shouldItemAtPositionTakeFullSpan(int position) {
        return getItemViewType(position) == HEADER_TYPE;
    }

    @Override
    public void userHasClickedOnUpdateButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnEdition(position);
        }
    }

    @Override
    public void userHasClickedOnDownloadButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnEdition(position);
        }
    }

    @Override
    public void userHasClickedOnCancelButton(int position) {

    }
}
