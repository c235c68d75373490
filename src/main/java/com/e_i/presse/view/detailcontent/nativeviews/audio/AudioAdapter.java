/*
 * Builds the row views for an audio item's detail list on top of the shared native adapter. Each
 * view type maps to one of three rows: a header with the player icon, a metadata row, or a default
 * row. The adapter passes itself as listener to the header and metadata holders, so taps in those
 * rows come back to it.
 */
package com.e_i.presse.view.detailcontent.nativeviews.audio;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;

public class AudioAdapter extends NativeAdapter {

	/**
	 * All four collaborators go to the shared adapter unchanged; this subclass keeps no state of
	 * its own.
	 */
	public AudioAdapter(Listener listener, DfpAdLoaderHelper dfpAdloaderhelper, TaboolaLoaderHelper taboolaLoaderHelper, Provider provider) {
		super(listener, dfpAdloaderhelper, taboolaLoaderHelper, provider);
	}

	@Override
	public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
		// 0: header, 6: metadata, any other type: default
		if (viewType != 0) {
			if (viewType != 6) {
				return NativeDefaultViewHolder.newInstance(parent);
			}
			return NativeMetadataViewHolder.newInstance(parent, this);
		}
		return AudioHeaderViewHolder.newInstance(parent, this);
	}

	@Override
	public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
		// Returns -1 for every item and position, so this adapter adds no view type of its own
		// beyond those it maps to holders above.
		return -1;
	}
}
