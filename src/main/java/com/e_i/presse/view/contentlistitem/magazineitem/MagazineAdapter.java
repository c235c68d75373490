/*
 * Cell adapter for magazine blocks: each item is bound into a MagazineCellViewHolder, and every
 * position reports view type 4. Because the shared cell pool is keyed by view type, this value
 * keeps magazine cells apart from media gallery cells, which use type 3, in the same pool.
 */
package com.e_i.presse.view.contentlistitem.magazineitem;

import android.view.ViewGroup;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockAdapter;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockCellViewHolder;

import java.util.List;

public class MagazineAdapter extends CustomBlockAdapter {

    public static final int MAGAZINE_GALLERY_TYPE = 4;

    /**
     * Constructor
     *
     * @param contentLights, listener
     */
    public MagazineAdapter(List<ContentLight> contentLights, CustomBlockAdapter.Listener listener) {
        super(contentLights, listener);
    }

    @Override
    public int getItemViewType() {
        return MAGAZINE_GALLERY_TYPE;
    }

    @Override
    public CustomBlockCellViewHolder createCustomViewHolder(ViewGroup parent) {
        return MagazineCellViewHolder.newInstance(parent);
    }
}
