/*
 * Magazine cell: inflates magazine_item_layout, rewrites image URLs through the ImageUtils
 * magazine format, and shows the headline in upper case with a span.
 */
package com.e_i.presse.view.contentlistitem.magazineitem;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockCellViewHolder;
import com.ei.EIApplication;

public class MagazineCellViewHolder extends CustomBlockCellViewHolder {

    public MagazineCellViewHolder(View itemView) {
        super(itemView);
    }

    public static MagazineCellViewHolder newInstance(ViewGroup parent) {
        return new MagazineCellViewHolder(ViewUtils.inflateView(parent, R.layout.magazine_item_layout));
    }

    @Override
    public String getImageFormat(String imageUrl) {
        return ImageUtils.getUrlForMagazineDisplay(imageUrl);
    }

    @Override
    public void setHeadLineText(String headLine) {
        // Upper-casing follows the locale returned by EIApplication.getLocale.
        String headLineUpperCase = headLine
                .toUpperCase(EIApplication.getLocale());

        // The span helper gets the main colour plus the fixed values 1.5 and 10. Bind calls this
        // only for a non-empty headline, so the empty case never reaches it.
        SpannableStringUtils.setTitleTextWithSpan(headlineTextView, itemView.getContext().getResources().getColor(R.color.main_color),
                headLineUpperCase, (float) 1.5, 10);
    }
}
