/*
 * Shows a live as a native content page and reloads it every 30 seconds while it is ongoing and
 * visible to the user. The view model's content LiveData drives the loop: each final result,
 * success or failure, calls handleRefresh, which reposts refreshRunnable on the handler. The
 * runnable then asks the view model to reload, which produces the next result. onPause and losing
 * the user-visible hint remove the pending runnable, while onResume and becoming visible schedule
 * it again from the last known content.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;

public class LiveDetailFragment extends NativeContentDetailFragment<LiveDetailFragment.Listener,
                                                                    LiveDetailFragmentViewModel>
    implements NativeAdapter.Listener, NativeAdapter.Provider
{
    /**
     * This is 30 000 ms, so one reload is posted every 30 seconds.
     */
    public static final int REFRESH_TIMEOUT_IN_MILLISECONDS = 30000;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment, so the
     * runnable runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // If the view model does not exist yet, the tick does nothing, no new result arrives,
            // and the loop stays stopped until something reschedules it.
            if (viewModel != null)
            {
                viewModel.refreshContent(isUserAuthenticated());
            }
        }
    };

    @Override
    public NativeAdapter getAdapter()
    {
        // The fragment acts as both the listener and the provider for the adapter.
        return new LiveAdapter(this, getAdLoaderHelper(), getTaboolaLoaderHelper(), this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);

        if (getViewLifecycleOwner() != null)
        {
            viewModel.getContentLiveData().observe(getViewLifecycleOwner(), new Observer<ResourceBase<ContentBase>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ContentBase> resource) {
                    // Only final resources reschedule; intermediate states are ignored.
                    if (resource != null && resource.isFinal())
                    {
                        if (resource.isSuccess() && resource.getData() != null)
                        {
                            // The ad helper is refreshed only after a successful reload that
                            // carries data.
                            getAdLoaderHelper().onRefresh();
                            handleRefresh((Live) resource.getData());
                        }
                        else
                        {
                            // On failure the previously held content decides, so an ongoing live
                            // keeps retrying every 30 seconds.
                            handleRefresh((Live) viewModel.getContent());
                        }
                    }
                }
            });
        }
    }

    // Schedules the next reload only while the live is ongoing and visible to the user
    private void handleRefresh(Live editorialContent)
    {
        if (getUserVisibleHint() && editorialContent != null && editorialContent.getState() == Live.LiveState.ONGOING)
        {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, REFRESH_TIMEOUT_IN_MILLISECONDS);
        }
    }

    private void stopRefresh()
    {
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPause()
    {
        // The pending callback is removed before the base pause, so no reload fires while the
        // fragment is paused.
        stopRefresh();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (viewModel != null)
        {
            // Restarts the loop on return. A reload still in flight from before the pause replaces
            // this runnable rather than posting a second one.
            handleRefresh((Live) viewModel.getContent());
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) 
    {
        super.setUserVisibleHint(isVisibleToUser);

        // If the fragment becomes visible before the view model exists, this falls to the else
        // branch and only clears any pending runnable.
        if (isVisibleToUser && viewModel != null)
        {
            handleRefresh((Live) viewModel.getContent());
        }
        else
        {
            stopRefresh();
        }
    }

    @Override
    public LiveDetailFragmentViewModel createViewModel()
    {
        // ViewModelProvider returns the instance already stored for this fragment if there is one,
        // so the Factory arguments take effect only on first creation.
        return new ViewModelProvider(this,
                new LiveDetailFragmentViewModel.Factory(BaseApplication.getApplication(),
                                                        (Live) content,
                                                        contentList,
                                                        getUserPath()))
                .get(LiveDetailFragmentViewModel.class);
    }

    @Override
    public void userHasClickedOnHeaderImage() { }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_native_detail_layout;
    }

    public interface Listener extends ContentDetailFragmentListener { }
}
