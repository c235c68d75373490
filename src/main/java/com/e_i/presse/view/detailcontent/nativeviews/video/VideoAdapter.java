/*
 * Supplies the video-specific parts of the native detail list on top of NativeAdapter. It gives no
 * item a video-only view type, and it builds the header and metadata view holders with itself as
 * their listener. The header holder it builds is the video header, which shows a player icon.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;

public class VideoAdapter extends NativeAdapter implements NativeHeaderViewHolder.Listener {

    public VideoAdapter(NativeAdapter.Listener listener, DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, NativeAdapter.Provider provider) {
        super(listener, dfpAdLoaderHelper, taboolaLoaderHelper, provider);
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        // The same value is returned for every item and position, so view types come only from
        // what NativeAdapter decides.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the video header and type 6 gets the metadata holder, both with this adapter
        // as listener. Any other type falls back to the plain default holder, which binds nothing
        // item-specific.
        switch (viewType) {

            // header item
            case 0:
                return VideoHeaderViewHolder.newInstance(parent, this);
            // metadata item
            case 6:
                return NativeMetadataViewHolder.newInstance(parent, this);
            default:
                return NativeDefaultViewHolder.newInstance(parent);
        }
    }
}
