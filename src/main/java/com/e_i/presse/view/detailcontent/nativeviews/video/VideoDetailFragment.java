/*
 * Hosts a video's native detail screen. It builds a VideoAdapter with itself as both listener and
 * provider, obtains its view model through VideoDetailFragmentViewModel.Factory, and turns taps on
 * the header image into a video click for its listener.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;

public class VideoDetailFragment extends NativeContentDetailFragment<VideoDetailFragment.Listener, VideoDetailFragmentViewModel> implements NativeAdapter.Listener {

    public interface Listener extends ContentDetailFragmentListener {

        void userHasClickedOnVideo(ContentBase contentBase);

    }

    @Override
    public NativeAdapter getAdapter() {
        // A new adapter is built on each call. The fragment serves as both the adapter's listener
        // and its provider.
        return new VideoAdapter(this, getAdLoaderHelper(), getTaboolaLoaderHelper(), this);
    }

    @Override
    public VideoDetailFragmentViewModel createViewModel() {

        VideoDetailFragmentViewModel.Factory factory = new VideoDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        // The provider is scoped to this fragment, so an existing view model for this owner is
        // returned and the factory runs only when none exists yet.
        return new ViewModelProvider(this, factory).get(VideoDetailFragmentViewModel.class);
    }

    @Override
    public void userHasClickedOnHeaderImage() {
        // Nothing happens unless the listener, view model and content are all set. The cast
        // requires the view model's content to be a Video; any other ContentBase would throw
        // ClassCastException.
        if (listener != null && viewModel != null && viewModel.getContent() != null) {
            listener.userHasClickedOnVideo((Video) viewModel.getContent());
        }
    }


}
