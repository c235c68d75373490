/*
 * Header row for the audio detail list: it inflates the shared native header layout and sets the
 * player icon on its content icon view. The shared header holder does the rest of the binding.
 */
package com.e_i.presse.view.detailcontent.nativeviews.audio;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;

public class AudioHeaderViewHolder extends NativeHeaderViewHolder {

	public AudioHeaderViewHolder(View itemView, @Nullable Listener listener) {
		super(itemView, listener);

		// The layout must contain content_icon_imageview; the drawable is set with no null check,
		// so a missing view throws NullPointerException.
		contentIconImageView = itemView.findViewById(R.id.content_icon_imageview);
		contentIconImageView.setImageDrawable(ResourcesCompat.getDrawable(itemView.getContext().getResources(), R.drawable.ic_player,itemView.getContext().getTheme()));
	}

	// ===========================================================
	// Static Methods
	// ===========================================================

	public static RecyclerView.ViewHolder newInstance(ViewGroup parentView, @Nullable Listener listener) {
		// Same layout as the gallery header; the icon set in the constructor is what differs. The
		// listener may be null.
		View v = ViewUtils.inflateView(parentView, R.layout.native_header_item_layout);
		return new AudioHeaderViewHolder(v, listener);
	}
}
