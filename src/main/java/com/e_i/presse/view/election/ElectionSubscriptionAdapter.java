/*
 * Lists the user's election subscriptions and passes each row's unsubscribe tap, by adapter
 * position, to a Listener held through a weak reference. The adapter acts as the listener of every
 * view holder it creates.
 */
package com.e_i.presse.view.election;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.businessmodel.ElectionSubscription;

import java.lang.ref.WeakReference;

public class ElectionSubscriptionAdapter extends ListAdapter<ElectionSubscription, ElectionSubscriptionViewHolder> implements ElectionSubscriptionViewHolder.Listener{

    public WeakReference<Listener> listenerWeakReference;

    /**
     * Items match through ElectionSubscription.equals. Contents match when name and election key
     * are equal, so a change in other fields does not rebind the row.
     */
    public static final DiffUtil.ItemCallback<ElectionSubscription> DIFF_CALLBACK = new DiffUtil.ItemCallback<ElectionSubscription>(){
        @Override
        public boolean areItemsTheSame(ElectionSubscription oldSubscription, @NonNull ElectionSubscription newSubscription) {
            return oldSubscription.equals(newSubscription);
        }

        @Override
        public boolean areContentsTheSame(ElectionSubscription oldSubscription, ElectionSubscription newSubscription) {
            return oldSubscription.getName().equals(newSubscription.getName()) && oldSubscription.getElectionKey().equals(newSubscription.getElectionKey());
        }
    };


    public ElectionSubscriptionAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        this.listenerWeakReference  = new WeakReference<>(listener);
    }

    @NonNull
    @Override
    public ElectionSubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The adapter is passed as the holder's listener, so taps come back through
        // userHasClickedOnUnsubscribeCity.
        return ElectionSubscriptionViewHolder.newInstance(viewGroup, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ElectionSubscriptionViewHolder viewHolder, int position) {
        ElectionSubscription selectedCity = getItem(position);
        if(selectedCity != null)
            viewHolder.bind(selectedCity);
    }

    @Override
    public void userHasClickedOnUnsubscribeCity(int position) {
        if(listenerWeakReference.get() != null)
            listenerWeakReference.get().userHasClickedOnDeleteCitySelected(position);
    }

    public interface Listener{
        void userHasClickedOnDeleteCitySelected(int position);
    }
}
