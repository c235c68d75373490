/*
 * Styles the "view more" footer at the end of a content block according to the block's type.
 * newInstance inflates the footer layout, the constructor looks up the text, image and separator
 * views, and bind recolours them and the row background each time it is called.
 */
package com.e_i.presse.view.contentlistitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

/**
 * View Holder for Block Footer.
 */

public class BlockFooterViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView textView;
    public ImageView imageView;
    public View separatorView;

    public static BlockFooterViewHolder newInstance(ViewGroup parent) {
        return new BlockFooterViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_by_block_block_view_more_layout));
    }

    public BlockFooterViewHolder(View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.read_more_text_button);
        this.imageView = itemView.findViewById(R.id.imageview);
        this.separatorView = itemView.findViewById(R.id.separator);
    }

    public void bind(BlockType type) {
        int color;
        int bgColor;
        int separatorVisibility;

        // MAGAZINE and GALLERY blocks get the dark scheme: nobel grey text and icon on a nero grey
        // background, with the separator removed. Every other type gets nero grey on white with
        // the separator shown.
        switch (type) {
            case MAGAZINE:
            case GALLERY:
                color = R.color.nobel_grey;
                bgColor = R.color.nero_grey;
                separatorVisibility = View.GONE;
                break;
            default:
                separatorVisibility = View.VISIBLE;
                color = R.color.nero_grey;
                bgColor = R.color.white;
                break;
        }

        // color and bgColor hold colour resource ids, not colour values, so each one is resolved
        // through the resources before use.
        this.textView.setTextColor(this.itemView.getContext().getResources().getColor(color));
        this.itemView.setBackgroundColor(this.itemView.getContext().getResources().getColor(bgColor));
        // The image's current drawable is tinted with the same colour resource as the text, so the
        // icon and the label match.
        DrawableUtils.tintDrawable(this.imageView.getContext(), this.imageView.getDrawable(), color);
        this.separatorView.setVisibility(separatorVisibility);
    }
}
