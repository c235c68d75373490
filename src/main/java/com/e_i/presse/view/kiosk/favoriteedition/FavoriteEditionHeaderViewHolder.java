/*
 * Holder for a section title row. It reuses the edition row layout and is styled as a header by
 * the shared base bind.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class FavoriteEditionHeaderViewHolder extends FavoriteEditionViewHolderBase {
    public FavoriteEditionHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public static FavoriteEditionHeaderViewHolder newInstance(ViewGroup parent) {
        return new FavoriteEditionHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.favorite_edition_selection_item_layout));
    }

    /**
     * Passing true makes the base class uppercase the title and apply the smaller grey header
     * style.
     */
    public void bind(String title) {
        super.bind(title, true);
    }
}
