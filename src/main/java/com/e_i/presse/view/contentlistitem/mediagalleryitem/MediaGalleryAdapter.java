/*
 * Cell adapter for media gallery blocks: items are bound into MediaGalleryContentCellViewHolder
 * cells, and every position reports view type 3. This keeps these cells apart from magazine cells,
 * which use type 4, in the shared cell pool.
 */
package com.e_i.presse.view.contentlistitem.mediagalleryitem;

import android.view.ViewGroup;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockAdapter;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockCellViewHolder;

import java.util.List;

public class MediaGalleryAdapter extends CustomBlockAdapter {

    public static final int MEDIA_GALLERY_TYPE = 3;


    /**
     * Constructor
     *
     * @param contentLights, listener
     */
    public MediaGalleryAdapter(List<ContentLight> contentLights, CustomBlockAdapter.Listener listener) {
        super(contentLights, listener);
    }

    public int getItemViewType() {
        return MEDIA_GALLERY_TYPE;
    }

    public CustomBlockCellViewHolder createCustomViewHolder(ViewGroup parent) {
        return MediaGalleryContentCellViewHolder.newInstance(parent);
    }
}
