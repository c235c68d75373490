/*
 * Header holder for videos. It reuses the native header layout and all of the base header binding,
 * and it adds a player icon to the content icon view.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;

public class VideoHeaderViewHolder extends NativeHeaderViewHolder {

    public VideoHeaderViewHolder(View itemView, Listener listener) {
        super(itemView, listener);

        // The base header never looks up contentIconImageView, so it is found here. The icon is
        // set once at construction and is not touched on bind.
        contentIconImageView = itemView.findViewById(R.id.content_icon_imageview);
        Drawable icon = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_player, itemView.getContext().getTheme());
        contentIconImageView.setImageDrawable(icon);

    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        // Inflates the shared native header layout, which must contain the content icon view
        // looked up in the constructor.
        return new VideoHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.native_header_item_layout), listener);
    }
}
