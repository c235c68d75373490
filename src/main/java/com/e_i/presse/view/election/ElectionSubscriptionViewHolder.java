/*
 * Row holder for a subscribed election city. It shows the subscription's name and reports taps on
 * its delete icon to a listener, identified by adapter position. newInstance inflates the row
 * layout and builds the holder. bind is then called for each item the holder displays, and it
 * replaces the delete click handler every time.
 */
package com.e_i.presse.view.election;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class ElectionSubscriptionViewHolder extends RecyclerView.ViewHolder {

    public interface Listener {
        void userHasClickedOnUnsubscribeCity(int position);
    }

    // Listener attribute.
    public WeakReference<ElectionSubscriptionViewHolder.Listener> listenerWeakReference;

    // Attributes.
    public CustomTextView cityTextView;
    public ImageView deleteImageView;

    /**
     * Constructor.
     *
     * @param view             View of item.
     * @param listenerInstance Listener instance.
     */
    public ElectionSubscriptionViewHolder(View view, ElectionSubscriptionViewHolder.Listener listenerInstance) {
        super(view);
        // Save listener.
        listenerWeakReference = new WeakReference<>(listenerInstance);

        // Get Views.
        cityTextView = view.findViewById(R.id.city_name_textview);

        deleteImageView = view.findViewById(R.id.delete_city_imageview);
        // The delete icon is tinted with the main color once, when the holder is created, rather
        // than on every bind.
        ImageViewCompat.setImageTintList(deleteImageView, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.main_color)));
    }

    /**
     * Factory method to get instance.
     *
     * @param parent           ViewGroup for item.
     * @param listenerInstance Listener instance.
     * @return ElectionSubscriptionViewHolder instance.
     */
    public static ElectionSubscriptionViewHolder newInstance(ViewGroup parent, ElectionSubscriptionViewHolder.Listener listenerInstance) {
        return new ElectionSubscriptionViewHolder(ViewUtils.inflateView(parent, R.layout.city_selection_item_layout), listenerInstance);
    }

    /**
     * Method to bind item data to view.
     *
     * @param electionSubscription Item model.
     */
    public void bind(ElectionSubscription electionSubscription) {
        // A null item leaves whatever text and delete handler the recycled holder already had from
        // its previous row.
        if (electionSubscription != null) {
            cityTextView.setText(electionSubscription.getName());

            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerWeakReference.get() != null){
                        // The position is read when the tap happens, not captured at bind time, so
                        // it follows later moves of the row; RecyclerView returns NO_POSITION (-1)
                        // when the holder is no longer bound, and that value is passed on
                        // unchanged.
                        listenerWeakReference.get().userHasClickedOnUnsubscribeCity(getAdapterPosition());
                    }
                }
            });
        }
    }

}
