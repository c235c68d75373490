/*
 * Media gallery variant of the horizontal block. It inflates block_gallery_media_layout and fills
 * its nested list with a MediaGalleryAdapter, taking scrolling, spacing and click forwarding from
 * CustomBlockViewHolder.
 */
package com.e_i.presse.view.contentlistitem.mediagalleryitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockViewHolder;

import java.util.List;

public class MediaGalleryBlockViewHolder extends CustomBlockViewHolder<MediaGalleryAdapter> {


    public MediaGalleryBlockViewHolder(View itemView, Listener listener, RecyclerView.RecycledViewPool productRecycledViewPool) {
        super(itemView, listener, productRecycledViewPool);
    }

    public static MediaGalleryBlockViewHolder newInstance(ViewGroup parent, Listener listener, RecyclerView.RecycledViewPool productRecycledViewPool) {
        return new MediaGalleryBlockViewHolder(ViewUtils.inflateView(parent, R.layout.block_gallery_media_layout), listener, productRecycledViewPool);
    }

    @Override
    public MediaGalleryAdapter createAdapter(List<ContentLight> contentLightList) {
        // This view holder is the adapter's listener, so a cell click reaches the outer listener
        // along with this block's position.
        return new MediaGalleryAdapter(contentLightList, this);
    }

}
