/*
 * Holder for the divider row placed between edition sections. It only inflates its layout and is
 * never given data, because the adapter has no bind branch for it.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class FavoriteEditionSeparatorViewHolder extends RecyclerView.ViewHolder {
    public FavoriteEditionSeparatorViewHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        return new FavoriteEditionSeparatorViewHolder(ViewUtils.inflateView(parent, R.layout.favorite_edition_selection_separator_item));
    }
}
