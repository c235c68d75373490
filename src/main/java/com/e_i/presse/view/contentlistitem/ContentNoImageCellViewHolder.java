/*
 * Binds a list cell inflated from the block layout that has no image. It reports 0 for both image
 * view ids and leaves setImageView empty, so this cell never loads an image, whatever URL or state
 * it is given.
 */
package com.e_i.presse.view.contentlistitem;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.contenthistory.HistoryState;

public class ContentNoImageCellViewHolder extends ContentCellBaseViewHolder {

    public ContentNoImageCellViewHolder(final View itemView, Listener listener) {
        super(itemView, listener);
    }

    /**
     * Zero is never a generated resource id, so it marks that this layout has no image view.
     */
    @Override
    public int getImageViewId() {
        return 0;
    }

    @Override
    public int getContentTypeImageViewId() {
        return 0;
    }

    @Override
    public void setImageView(final String imageUrl, final HistoryState historyState) {
        // Do nothing
    }

    // region Simple constructors

    public static ContentNoImageCellViewHolder newInstance(final ViewGroup parent, Listener listener) {
        return new ContentNoImageCellViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_by_block_without_image), listener);
    }

    // endregion
}
