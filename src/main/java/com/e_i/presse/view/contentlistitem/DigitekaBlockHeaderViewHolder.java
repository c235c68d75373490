/*
 * Shows a block header row whose title is set once in the constructor from a fixed string
 * resource. Binding therefore needs no data, and a recycled holder keeps the same text.
 * newInstance inflates the block header layout for it.
 */
package com.e_i.presse.view.contentlistitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

public class DigitekaBlockHeaderViewHolder extends RecyclerView.ViewHolder {

    public DigitekaBlockHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        final CustomTextView blockTitleTextView = itemView.findViewById(R.id.block_title_textview);
        blockTitleTextView.setText(itemView.getContext().getString(R.string.contentblock_label_digiteka));
    }

    // region Constructors

    public static DigitekaBlockHeaderViewHolder newInstance(ViewGroup parent) {
        return new DigitekaBlockHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_by_block_block_header_layout));
    }

    // endregion
}
