/*
 * Shows a paged list of cities grouped by area. Each city whose area differs from the previous
 * city's gets a header cell that shows the area name together with the city name, and every other
 * city gets a plain cell. getItemViewType picks the cell type, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it. Clicks are reported by adapter position to a
 * listener held only weakly, so the adapter does not keep it alive.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.location.City;

import java.lang.ref.WeakReference;

public class FrontPageCitySearchAdapter extends PagedListAdapter<City, FrontPageCitySearchCellBaseViewHolder> {

    public static final DiffUtil.ItemCallback<City> DIFF_CALLBACK = new DiffUtil.ItemCallback<City>() {
        @Override
        public boolean areItemsTheSame(@NonNull City oldItem, @NonNull City newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull City oldItem, @NonNull City newItem) {
            // Contents are always reported as changed, so every item gets rebound.
            return false;
        }
    };

    public final WeakReference<FrontPageCitySearchAdapterListener> listenerReference;

    public FrontPageCitySearchAdapter(FrontPageCitySearchAdapterListener listener) {
        super(DIFF_CALLBACK);
        listenerReference = new WeakReference<>(listener);
    }

    /**
     * Compares the area of the item before with the area of this item. For example, [Paris/IDF,
     * Versailles/IDF, Lyon/ARA] gives CITY_AREA, CITY, CITY_AREA. When either item is still an
     * unloaded null placeholder, the row falls back to a plain cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return CITY_AREA;
        } else {
            City currentCity = getItem(position - 1);
            City nextCity = getItem(position);
            if (currentCity == null || nextCity == null || nextCity.area.name.equals(currentCity.area.name)) {
                return CITY;
            }
        }
        return CITY_AREA;
    }

    public static final int CITY_AREA = 0;
    public static final int CITY = 1;

    @Override
    public void onBindViewHolder(@NonNull FrontPageCitySearchCellBaseViewHolder holder, int position) {
        final City city = getItem(position);
        holder.onBindViewHolder(city);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The position is read when the row is tapped, not when it is bound, so it still
            // matches after items move. Taps do nothing once the listener has been
            // garbage-collected.
            @Override
            public void onClick(View view) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnElement(holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public FrontPageCitySearchCellBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType != CITY ? FrontPageCitySearchHeaderCellViewHolder.newInstance(parent) : FrontPageCitySearchCellViewHolder.newInstance(parent);
    }
}
