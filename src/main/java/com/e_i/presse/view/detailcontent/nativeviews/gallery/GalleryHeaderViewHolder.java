/*
 * Header row for the gallery detail list: it inflates the shared native header layout, sets the
 * gallery icon and shows an image counter. bind lets the shared header holder fill the row first,
 * then writes the counter text from the header item's image list. Zoom changes resize the counter
 * after the shared header has handled them.
 */
package com.e_i.presse.view.detailcontent.nativeviews.gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.ei.utils.StringUtils;

public class GalleryHeaderViewHolder extends NativeHeaderViewHolder {

	public GalleryHeaderViewHolder(View itemView, @Nullable Listener listener) {
		super(itemView, listener);

		// The counter view is optional in the layout. Every later use checks it for null, and when
		// it is present it is made visible here, before any item is bound.
		this.imageCounterTextView = itemView.findViewById(R.id.counter_texview);
		if (this.imageCounterTextView != null) {
			this.imageCounterTextView.setVisibility(View.VISIBLE);
		}

		// content_icon_imageview must exist in the layout; the drawable is set with no null check.
		contentIconImageView = itemView.findViewById(R.id.content_icon_imageview);
		contentIconImageView.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_gallery_detail,itemView.getContext().getTheme()));
	}

	// ===========================================================
	// fields
	// ===========================================================

	public CustomTextView imageCounterTextView;

	// ===========================================================
	// Static Methods
	// ===========================================================

	public static RecyclerView.ViewHolder newInstance(ViewGroup parentView, @Nullable Listener listener) {
		// Uses the same layout as the audio header; the listener may be null.
		View v = ViewUtils.inflateView(parentView, R.layout.native_header_item_layout);
		return new GalleryHeaderViewHolder(v, listener);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void bind(NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomLevel) {
		// The shared header is bound first, then the counter text is set on top.
		super.bind(nativeItem, zoomLevel);
		// Items other than HeaderItem leave the counter untouched.
		if (nativeItem instanceof NativeContentDetailFragmentViewModel.HeaderItem) {
			NativeContentDetailFragmentViewModel.HeaderItem header = (NativeContentDetailFragmentViewModel.HeaderItem)nativeItem;


			// With a null or empty image list no text is set, so the counter keeps whatever text
			// it already had.
			if (header.images != null && header.images.size() > 0) {
				if (this.imageCounterTextView != null) {
					// The localized counter string is filled with the count as text: a header with
					// 12 images passes "12".
					this.imageCounterTextView.setText(StringUtils.fillString(this.itemView.getContext().getString(R.string.contentdetail_label_image_counter), Integer.toString(header.images.size())));
				}
			}
		}
	}

	@Override
	public void handleZoomLevelChange(float zoomLevel) {
		// The shared header handles the zoom first; the counter is then resized with the same zoom
		// level.
		super.handleZoomLevelChange(zoomLevel);
		if (this.imageCounterTextView != null) {
			this.imageCounterTextView.setTextSizeWithZoom(zoomLevel);
		}
	}
}
