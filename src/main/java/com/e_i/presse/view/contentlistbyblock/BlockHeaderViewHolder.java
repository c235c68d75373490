/*
 * Supplies the header row for each block in the by-block content list. newInstance inflates the
 * block header layout under the given parent and passes the view and listener to the base holder,
 * and getTextViewId tells the base which view shows the block title.
 */
package com.e_i.presse.view.contentlistbyblock;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.contentlistitem.BlockHeaderViewHolderBase;

public class BlockHeaderViewHolder extends BlockHeaderViewHolderBase<BlockHeaderViewHolderBase.Listener> {

    public BlockHeaderViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
    }

    public static BlockHeaderViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new BlockHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_by_block_block_header_layout), listener);
    }

    @Override
    public int getTextViewId() {
        return R.id.block_title_textview;
    }
}
