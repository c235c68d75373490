/*
 * Feeds town search results to a RecyclerView through ListAdapter, which diffs each submitted list
 * against the previous one with DIFF_CALLBACK. Every row uses ElectionTownSearchViewHolder. Rows
 * for towns not yet selected forward a tap to the listener with that row's town, while rows for
 * already selected towns take no taps.
 */
package com.e_i.presse.view.election;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.ElectionTown;

import java.lang.ref.WeakReference;

public class ElectionTownSearchAdapter extends ListAdapter<SearchedTown, RecyclerView.ViewHolder> {

    public interface Listener {
        void userHasClickedOnCity(ElectionTown city);
    }

    /**
     * Weak so the adapter does not keep its listener alive; taps arriving after the listener is
     * collected do nothing.
     */
    public WeakReference<ElectionTownSearchAdapter.Listener> listenerWeakReference;

    public ElectionTownSearchAdapter(ElectionTownSearchAdapter.Listener listenerInstance) {
        super(DIFF_CALLBACK);
        listenerWeakReference = new WeakReference<>(listenerInstance);
    }

    /**
     * Callback for ListAdapter to check object items.
     */
    public static final DiffUtil.ItemCallback<SearchedTown> DIFF_CALLBACK = new DiffUtil.ItemCallback<SearchedTown>() {
        @Override
        public boolean areItemsTheSame(SearchedTown oldObject, SearchedTown newObject) {
            // Identity is judged only by the runtime class of the two towns, so any two towns of
            // the same class are paired and then compared in areContentsTheSame.
            return oldObject.getTown().getClass().equals(newObject.getTown().getClass());
        }

        @Override
        public boolean areContentsTheSame(SearchedTown oldObject, SearchedTown newObject) {
            // A paired row is redrawn when the town, the typed input or the bold remainder differs
            // between the old and new item.
            return oldObject.getTown().equals(newObject.getTown())
                    && oldObject.getInput().equals(newObject.getInput())
                    && oldObject.getBoldText().equals(newObject.getBoldText());
        }
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SearchedTown town = getItem(position);

        if (town != null && holder instanceof ElectionTownSearchViewHolder) {
            ((ElectionTownSearchViewHolder) holder).bind(town);

            // Set Listener.
            // Note: If city is already added/selected, disable click.
            if (!town.isAlreadySelected()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerWeakReference.get() != null) {
                            listenerWeakReference.get().userHasClickedOnCity(town.getTown());
                        }
                    }
                });
            } else{
                // Holders are recycled, so the click listener set for an earlier, selectable town
                // must be cleared here or an already selected row would still react to taps.
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one kind of row exists, so viewType is ignored.
        return ElectionTownSearchViewHolder.newInstance(parent);
    }

}
