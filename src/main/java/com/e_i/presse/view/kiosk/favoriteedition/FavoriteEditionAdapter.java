/*
 * Feeds a RecyclerView a flat list of FavoriteElement items by mapping each element class to a
 * view type, creating the matching holder and binding it. New lists arrive through submitList and
 * are diffed with DIFF_CALLBACK. Taps on edition rows go back to a Listener as the adapter
 * position. The Listener is held only through a WeakReference, so once it has been collected the
 * taps are dropped silently.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.kiosk.viewobjects.FavoriteEditionElement;
import com.e_i.presse.view.kiosk.viewobjects.FavoriteElement;
import com.e_i.presse.view.kiosk.viewobjects.FavoriteHeaderElement;
import com.e_i.presse.view.kiosk.viewobjects.SeparatorItem;

import java.lang.ref.WeakReference;

public class FavoriteEditionAdapter extends ListAdapter<FavoriteElement, RecyclerView.ViewHolder> {
    public static final int HEADER_TYPE = 1;
    public static final int EDITION_TYPE = 2;
    public static final int SEPARATOR_TYPE = 3;
    /**
     * Any two elements of the same class count as the same item, so a header matches any other
     * header. equals then decides whether the row must be rebound.
     */
    public static final DiffUtil.ItemCallback<FavoriteElement> DIFF_CALLBACK = new DiffUtil.ItemCallback<FavoriteElement>() {
        @Override
        public boolean areItemsTheSame(@NonNull FavoriteElement favoriteElement, @NonNull FavoriteElement t1) {
            return favoriteElement.getClass().equals(t1.getClass());
        }

        @Override
        public boolean areContentsTheSame(@NonNull FavoriteElement favoriteElement, @NonNull FavoriteElement t1) {
            return favoriteElement.equals(t1);
        }
    };

    /**
     * Read again on every click. After the listener has been collected, get returns null and the
     * tap is ignored.
     */
    public WeakReference<Listener> listenerWeakReference;

    public FavoriteEditionAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Each element class maps to one of the constants above. An unknown class falls back to
        // the base value 0, which the default branch of onCreateViewHolder turns into an edition
        // row.
        final FavoriteElement item = getItem(position);
        if (item instanceof FavoriteEditionElement) {
            return EDITION_TYPE;
        } else if (item instanceof FavoriteHeaderElement) {
            return HEADER_TYPE;
        } else if (item instanceof SeparatorItem) {
            return SEPARATOR_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A holder is bound only when its kind matches the element kind, so a mismatched pair
        // stays unbound. Separator rows have no branch here and keep their inflated layout as it
        // is.
        final FavoriteElement item = getItem(position);
        if (item != null) {
            if (holder instanceof FavoriteEditionHeaderViewHolder && item instanceof FavoriteHeaderElement) {
                ((FavoriteEditionHeaderViewHolder) holder).bind(item.getTitle());
            } else if (holder instanceof FavoriteEditionViewHolder && item instanceof FavoriteEditionElement) {
                FavoriteEditionElement element = (FavoriteEditionElement) item;
                ((FavoriteEditionViewHolder) holder).bind(element.getEdition(), element.isFavorite());
                // The position is read when the tap happens, not when the row is bound, so it
                // still points to the right row after the list shifts. It can be NO_POSITION (-1),
                // which the receiver's range check rejects. Every bind replaces the previous click
                // listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listenerWeakReference.get() != null) {
                            listenerWeakReference.get().userHasClickedOnEdition(holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Any type other than header or separator, the fallback 0 included, gets an edition
        // holder.
        switch (type) {
            case HEADER_TYPE:
                return FavoriteEditionHeaderViewHolder.newInstance(viewGroup);
            case SEPARATOR_TYPE:
                return FavoriteEditionSeparatorViewHolder.newInstance(viewGroup);
            default:
                return FavoriteEditionViewHolder.newInstance(viewGroup);
        }
    }

    /**
     * Implemented by the host to receive the adapter position of a tapped edition row.
     */
    public interface Listener {
        void userHasClickedOnEdition(int position);
    }
}
