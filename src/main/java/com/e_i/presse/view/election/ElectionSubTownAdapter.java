/*
 * Shows the sub-town rows of ElectionSubTownFragmentViewModel in a RecyclerView, using ListAdapter
 * diffing. Taps on rows that are not yet selected go to a Listener held through a weak reference.
 */
package com.e_i.presse.view.election;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.lang.ref.WeakReference;

public class ElectionSubTownAdapter extends ListAdapter<ElectionSubTownFragmentViewModel.SubTownItem, ElectionSubTownViewHolder> {

    public WeakReference<Listener> listenerWeakReference;

    /**
     * Contents compare through SubTownItem.equals, meaning the sub-town and the selected flag.
     * Items compare only by class, so any two SubTownItems count as the same row and a difference
     * shows up as a content change.
     */
    public static final DiffUtil.ItemCallback<ElectionSubTownFragmentViewModel.SubTownItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<ElectionSubTownFragmentViewModel.SubTownItem>() {
        @Override
        public boolean areContentsTheSame(@NonNull ElectionSubTownFragmentViewModel.SubTownItem subTownItem1, @NonNull ElectionSubTownFragmentViewModel.SubTownItem subTownItem2) {
            return subTownItem1.equals(subTownItem2);
        }

        @Override
        public boolean areItemsTheSame(@NonNull ElectionSubTownFragmentViewModel.SubTownItem subTownItem1, @NonNull ElectionSubTownFragmentViewModel.SubTownItem subTownItem2) {
            return subTownItem1.getClass().equals(subTownItem2.getClass());
        }
    };


    /**
     * The listener is held weakly, so it can be collected while the adapter still exists. Each tap
     * checks get() for null.
     */
    public ElectionSubTownAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        this.listenerWeakReference=new WeakReference<>(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ElectionSubTownViewHolder viewHolder, int position) {
        final ElectionSubTownFragmentViewModel.SubTownItem township=getItem(position);
        if(township!=null) {
            viewHolder.bind(township);
            // Rows already subscribed get a null click listener, which clears a listener a
            // recycled holder may still carry from an earlier binding.
            if(!township.isSelected) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listenerWeakReference != null && listenerWeakReference.get() != null)
                            listenerWeakReference.get().userHasClickedOnTownship(township);
                    }
                });
            }
            else
                viewHolder.itemView.setOnClickListener(null);

        }
    }

    @NonNull
    @Override
    public ElectionSubTownViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return ElectionSubTownViewHolder.newInstance(viewGroup);
    }

    public interface Listener{

        void userHasClickedOnTownship( ElectionSubTownFragmentViewModel.SubTownItem subTownItem);
    }
}
