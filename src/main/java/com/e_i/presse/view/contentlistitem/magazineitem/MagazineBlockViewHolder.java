/*
 * Magazine variant of the horizontal block. It inflates block_gallery_media_layout, the same
 * layout the media gallery block uses, and fills its nested list with a MagazineAdapter.
 */
package com.e_i.presse.view.contentlistitem.magazineitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockViewHolder;

import java.util.List;

public class MagazineBlockViewHolder extends CustomBlockViewHolder<MagazineAdapter> {


    public MagazineBlockViewHolder(View itemView, Listener listener, RecyclerView.RecycledViewPool productRecycledViewPool) {
        super(itemView, listener, productRecycledViewPool);
    }

    public static MagazineBlockViewHolder newInstance(ViewGroup parent, Listener listener, RecyclerView.RecycledViewPool productRecycledViewPool) {
        return new MagazineBlockViewHolder(ViewUtils.inflateView(parent, R.layout.block_gallery_media_layout), listener, productRecycledViewPool);
    }

    @Override
    public MagazineAdapter createAdapter(List<ContentLight> contentLightList) {
        // Passes this view holder as the adapter's listener, so a cell click is forwarded upward
        // with this block's position added.
        return new MagazineAdapter(contentLightList, this);
    }

}
