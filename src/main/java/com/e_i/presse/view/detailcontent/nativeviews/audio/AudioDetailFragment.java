/*
 * Shows an audio content as a native detail list and hands taps on its header image to the host as
 * an audio click. getAdapter wires an AudioAdapter to this fragment, and createViewModel builds
 * the view model from the application's repositories plus this fragment's content, content list
 * and user path.
 */
package com.e_i.presse.view.detailcontent.nativeviews.audio;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

public class AudioDetailFragment extends NativeContentDetailFragment<AudioDetailFragment.Listener, AudioDetailFragmentViewModel> implements NativeAdapter.Listener {

	// ===========================================================
	// Fragment
	// ===========================================================

	@Override
	public NativeAdapter getAdapter() {
		// The fragment is passed twice, as the adapter's listener and as its provider. The ad and
		// Taboola helpers come from the base fragment.
		return new AudioAdapter(this, getAdLoaderHelper(), getTaboolaLoaderHelper(),this);
	}


	// ===========================================================
	// NativeHeaderViewHolder.Listener
	// ===========================================================

	@Override
	public void userHasClickedOnHeaderImage() {

		// With no listener, no view model or no content yet, the tap is ignored rather than
		// throwing.
		if (this.listener != null && this.viewModel != null && this.viewModel.getContent() != null) {
			// The content must be an Audio here; any other ContentBase type makes this cast throw
			// ClassCastException.
			this.listener.userHasClickedOnAudio((Audio) this.viewModel.getContent());
		}
	}

	// ===========================================================
	// InterfacesAbstractDetailContentFragment
	// ===========================================================

	@Override
	public AudioDetailFragmentViewModel createViewModel() {
		AudioDetailFragmentViewModel.Factory factory = new AudioDetailFragmentViewModel.Factory(BaseApplication.getApplication(), this.content, this.contentList,getUserPath());
		// ViewModelProvider scoped to this fragment returns an already stored model if there is
		// one, so the factory runs only on first creation and a kept model holds its first
		// content.
		return new ViewModelProvider(this,factory).get(AudioDetailFragmentViewModel.class);
	}

	// ===========================================================
	// Inner Classes
	// ===========================================================

	public interface Listener extends ContentDetailFragmentListener {
		/**
		 * Receives the displayed audio when its header image is tapped.
		 */
		void userHasClickedOnAudio(Audio audio);
	}
}
