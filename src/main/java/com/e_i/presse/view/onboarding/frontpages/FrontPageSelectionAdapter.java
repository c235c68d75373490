/*
 * Single-choice list of front-page layouts: a tap selects a row, and tapping the selected row
 * again clears the choice. After each change a weakly held listener is told whether anything is
 * now selected. selectedItemPosition is the only selection state. Bind reads it to style each row,
 * and the setters call notifyItemChanged on the affected rows so they are rebound. Diffing treats
 * rows as the same item by equals and as unchanged when their titles match.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;

import java.lang.ref.WeakReference;

public class FrontPageSelectionAdapter extends ListAdapter<FrontPageLayout, FrontPageCellViewHolder> {

    /**
     * NO_POSITION means nothing is selected; any other value is an adapter position in the current
     * list.
     */
    public int selectedItemPosition = RecyclerView.NO_POSITION;
    public final WeakReference<FrontPageSelectionAdapterListener> listenerReference;

    public static final DiffUtil.ItemCallback<FrontPageLayout> DIFF_CALLBACK = new DiffUtil.ItemCallback<FrontPageLayout>() {
        @Override
        public boolean areItemsTheSame(@NonNull FrontPageLayout oldItem, @NonNull FrontPageLayout newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull FrontPageLayout oldItem, @NonNull FrontPageLayout newItem) {
            return oldItem.getTitle().equals(newItem.getTitle());
        }
    };

    public FrontPageSelectionAdapter(FrontPageSelectionAdapterListener listener) {
        super(DIFF_CALLBACK);
        listenerReference = new WeakReference<>(listener);
    }

    public int getSelectedItemPosition() {
        return this.selectedItemPosition;
    }

    /**
     * Rebinds both the old and the new row so each restyles. For example, moving from 2 to 5
     * notifies 2 and 5, and moving from NO_POSITION to 5 notifies only 5. It then reports whether
     * the new value is a real selection.
     */
    public void setSelectedItem(int selectedItemPosition) {
        int previousItemPosition = this.selectedItemPosition;
        this.selectedItemPosition = selectedItemPosition;
        if (previousItemPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(previousItemPosition);
        }
        notifyItemChanged(selectedItemPosition);
        listenerReference.get().userHasClickedOnPosition(selectedItemPosition != RecyclerView.NO_POSITION);
    }

    @Override
    public void onBindViewHolder(@NonNull FrontPageCellViewHolder holder, int position) {
        holder.onBindViewHolder(getItem(position), this.selectedItemPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing once the listener has been garbage-collected. The position is
                // read at tap time, so it stays correct after items move.
                if (listenerReference.get() != null) {
                    // Tapping the selected row deselects it and rebinds only that row. Any other
                    // tap goes through setSelectedItem, which also restyles the previously
                    // selected row.
                    if (selectedItemPosition == holder.getAdapterPosition()) {
                        selectedItemPosition = RecyclerView.NO_POSITION;
                        listenerReference.get().userHasClickedOnPosition(false);
                        notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        setSelectedItem(holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public FrontPageCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FrontPageCellViewHolder.newInstance(parent);
    }
}
