/*
 * Media gallery cell: inflates gallery_media_item_layout, rewrites image URLs through the
 * ImageUtils media gallery format, and shows the headline as plain text.
 */
package com.e_i.presse.view.contentlistitem.mediagalleryitem;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockCellViewHolder;

public class MediaGalleryContentCellViewHolder extends CustomBlockCellViewHolder {

    public MediaGalleryContentCellViewHolder(View itemView) {
        super(itemView);
    }

    public static MediaGalleryContentCellViewHolder newInstance(ViewGroup parent) {
        return new MediaGalleryContentCellViewHolder(ViewUtils.inflateView(parent, R.layout.gallery_media_item_layout));
    }

    @Override
    public String getImageFormat(String imageUrl) {
        return ImageUtils.getUrlForMediaGalleryDisplay(imageUrl);
    }

    @Override
    public void setHeadLineText(String headLine) {
        // Unlike the magazine cell, the headline is set unchanged, with no upper-casing or span.
        headlineTextView.setText(headLine);
    }
}
