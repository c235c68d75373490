/*
 * Shows a gallery content as a native detail list and hands taps on its header image to the host,
 * together with the content's images. getAdapter wires a GalleryAdapter to this fragment, and
 * createViewModel builds the view model from the application's repositories plus this fragment's
 * content, content list and user path.
 */
package com.e_i.presse.view.detailcontent.nativeviews.gallery;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.util.List;

public class GalleryDetailFragment extends NativeContentDetailFragment<GalleryDetailFragment.Listener, GalleryDetailFragmentViewModel> implements NativeAdapter.Listener {

	@Override
	public NativeAdapter getAdapter() {
		// The fragment is passed as both the adapter's listener and its provider.
		return new GalleryAdapter(this, getAdLoaderHelper(), getTaboolaLoaderHelper(),this);
	}



	// ===========================================================
	// NativeHeaderViewHolder.Listener
	// ===========================================================

	@Override
	public void userHasClickedOnHeaderImage() {

		// With no listener, no view model or no content yet, the tap is ignored rather than
		// throwing.
		if (this.listener != null && this.viewModel != null && this.viewModel.getContent() != null) {
			ContentBase content = this.viewModel.getContent();
			// The image list is read from the content at tap time and passed as getImages returns
			// it.
			this.listener.userHasClickedOnGallery(content, content.getImages());
		}
	}

	@Override
	public GalleryDetailFragmentViewModel createViewModel() {
		GalleryDetailFragmentViewModel.Factory factory = new GalleryDetailFragmentViewModel.Factory(BaseApplication.getApplication(), this.content,this.contentList,getUserPath());
		// The view model is scoped to this fragment, so the factory runs only when no model is
		// stored yet.
		return new ViewModelProvider(this,factory).get(GalleryDetailFragmentViewModel.class);
	}

	public interface Listener extends ContentDetailFragmentListener {
		/**
		 * Receives the displayed content and its images when the header image is tapped.
		 */
		void userHasClickedOnGallery(ContentBase article, List<Image> images);
	}
}
