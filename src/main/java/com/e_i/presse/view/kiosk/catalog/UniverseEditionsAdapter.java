/*
 * Feeds one universe's editions into its horizontal inner list and forwards each edition row's
 * clicks to a weakly held listener. Each click carries the row's position within this inner list
 * only. setElements replaces the whole content and redraws every row. onBindViewHolder binds the
 * element at the requested position.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UniverseEditionsAdapter extends RecyclerView.Adapter<EditionViewHolder> implements EditionViewHolder.EditionViewHolderListener {
    public interface Listener {
        void userHasClickedOnCancelButton(int position);
        void userHasClickedOnDownloadButton(int position);
        void userHasClickedOnUpdateButton(int position);
    }

    /**
     * Owned by the adapter; setElements copies the caller's elements into it, so later changes to
     * the caller's list show up only after the next setElements.
     */
    public List<EditionElement> editionElementList = new ArrayList<>();

    public WeakReference<Listener> listenerWeakReference;

    public UniverseEditionsAdapter(Listener listener) {
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return editionElementList.size();
    }

    /**
     * The list must not be null, since size() is called on it. An empty list leaves this adapter
     * with zero rows after the redraw.
     */
    public void setElements(List<EditionElement> list) {
        this.editionElementList.clear();

        if (list.size() > 0) {
            this.editionElementList.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * The position here is inside this inner list; UniverseViewHolder adds the outer row position
     * before passing it on.
     */
    @Override
    public void userHasClickedOnDownloadButton(int position) {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnDownloadButton(position);
        }
    }

    @Override
    public void userHasClickedOnUpdateButton(int position) {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnUpdateButton(position);
        }
    }

    @Override
    public void userHasClickedOnCancelButton(int position) {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnCancelButton(position);
        }
    }

    /**
     * Positions outside the list and null elements are skipped, leaving that holder unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull EditionViewHolder holder, int position) {
        if (editionElementList != null && editionElementList.size() > 0) {
            if (position >= 0 && position < editionElementList.size()) {
                EditionElement editionElement = editionElementList.get(position);
                if (editionElement != null) {
                    holder.bind(editionElement);
                }
            }
        }

    }

    @NonNull
    @Override
    public EditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the plain EditionViewHolder, so viewType is not consulted.
        return EditionViewHolder.newInstance(parent, this);
    }
}
