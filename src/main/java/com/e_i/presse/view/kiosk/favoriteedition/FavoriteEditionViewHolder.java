/*
 * Holder for one selectable edition row. It shows the edition label in body style through the base
 * bind, plus an image that is visible only on the favorite.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.utils.ViewUtils;

public class FavoriteEditionViewHolder extends FavoriteEditionViewHolderBase {
    public ImageView favoriteEditionImageview;

    public FavoriteEditionViewHolder(View itemView) {
        super(itemView);

        favoriteEditionImageview = itemView.findViewById(R.id.imageview);
    }

    public static FavoriteEditionViewHolder newInstance(ViewGroup parent) {
        return new FavoriteEditionViewHolder(ViewUtils.inflateView(parent, R.layout.favorite_edition_selection_item_layout));
    }

    public void bind(Edition edition, boolean isFavorite) {
        super.bind(edition.getLabel(), false);
        // Set on every bind rather than once, because holders are reused across rows with
        // different favorite states.
        favoriteEditionImageview.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
    }
}
