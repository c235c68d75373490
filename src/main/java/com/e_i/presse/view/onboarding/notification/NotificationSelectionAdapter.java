/*
 * Shows the notification channel list through a ListAdapter that matches items by model and
 * compares their selection, and it acts as the listener for its own rows. A switch change in a row
 * flips that item's selected flag in place and then forwards the position to the screen's
 * listener, which is held weakly. getSelectedModels later reads the flags back as positions.
 */
package com.e_i.presse.view.onboarding.notification;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/********************************************************************
 * Custom adapter class for recyclerView in Settings screen
 *
 *******************************************************************/

public class NotificationSelectionAdapter extends ListAdapter<NotificationModelSelected, NotificationCellViewHolder> implements NotificationCellViewHolderListener {


    /**
     * Items match when their models are equal; contents also compare the selected flag, so a
     * changed flag in a newly submitted list rebinds that row.
     */
    public final static DiffUtil.ItemCallback<NotificationModelSelected> DIFF_CALLBACK = new DiffUtil.ItemCallback<NotificationModelSelected>() {
        @Override
        public boolean areItemsTheSame(@NonNull NotificationModelSelected oldItem, @NonNull NotificationModelSelected newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NotificationModelSelected oldItem, @NonNull NotificationModelSelected newItem) {
            return (oldItem.getNotificationModel().equals(newItem.getNotificationModel())) && (oldItem.isSelected() == newItem.isSelected());
        }
    };
    public WeakReference<NotificationSelectionAdapterListener> listener;

    public NotificationSelectionAdapter(NotificationSelectionAdapterListener listener) {
        super(DIFF_CALLBACK);
        // saving a weak reference to listener, to notify user has clicked on item
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Returns positions, not models; for example, flags [true, false, true] give [0, 2]. The
     * caller has to map them back onto the same list the adapter shows.
     */
    public List<Integer> getSelectedModels(){

        List<Integer> selectedModels = new ArrayList<>();

        for (int i=0;i<getItemCount();i++){
            if (getItem(i).isSelected()){
                selectedModels.add(i);
            }
        }

        return selectedModels;
    }

    @Override
    public void userHasClickedOnSwitch(int position) {
        // The flag is flipped on the adapter's own item object, so any holder of the same objects
        // sees the change without a new submitList.
        getItem(position).setSelected(!getItem(position).isSelected());
        if (listener != null && listener.get() != null)
            listener.get().userHasClickedOnItem(position);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationCellViewHolder notificationCellViewHolder, int position) {
        notificationCellViewHolder.onBindViewHolder(getItem(position));
    }

    @NonNull
    @Override
    public NotificationCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row gets this adapter as its listener, so switch changes come back through
        // userHasClickedOnSwitch.
        return NotificationCellViewHolder.newInstance(parent, this);
    }
}
