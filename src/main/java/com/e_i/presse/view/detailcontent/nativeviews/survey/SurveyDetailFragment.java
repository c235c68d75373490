/*
 * Hosts a survey article in the native content list. It supplies a SurveyAdapter with itself as
 * listener, creates its view model through a factory, and passes vote taps on to the view model's
 * voteForSurvey. It watches the view model's loading state to show or hide a loading view and to
 * toast a failure. Header-image taps go to its own listener as a gallery request.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;

import java.util.List;

public class SurveyDetailFragment extends NativeContentDetailFragment<SurveyDetailFragment.Listener, SurveyDetailFragmentViewModel> implements
        SurveyAdapter.Listener {

    public SurveyDetailFragment() {
        super();
    }

    @Override
    public NativeAdapter getAdapter() {
        // The fragment acts as both the adapter's listener and its provider.
        return new SurveyAdapter(this, getAdLoaderHelper(), getTaboolaLoaderHelper(), this);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getViewLifecycleOwner() != null) {
            // The loading state is posted by voteForSurvey, so this tracks each vote request: a
            // pending state shows the loading view, and a final state hides it.
            viewModel.getInitialLoadingState().observe(getViewLifecycleOwner(), new Observer<ResourceBase>() {
                @Override public void onChanged(@Nullable ResourceBase resource) {
                    // Null states, which voteForSurvey posts for a null response, are ignored, as
                    // is any state arriving without a loading view.
                    if (resource != null && loadingView != null) {
                        if (resource.isFinal()) {
                            if (!resource.isSuccess()) {
                                // Only a failed final state shows the toast; the view is hidden
                                // either way.
                                Toast.makeText(getContext(), getResources().getString(R.string.common_error_unknow), Toast.LENGTH_SHORT).show();
                            }
                            loadingView.setVisibility(View.GONE);
                        } else {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnHeaderImage() {
        if (listener != null) {
            ContentBase content = viewModel.getContent();
            // Passes the survey's own image list as the gallery.
            listener.userHasClickedOnGallery(content, content.getImages());
        }
    }

    @Override
    public void userHasClickedOnVoteForSurvey(SurveyOption option, int position) {
        if (viewModel != null) {
            viewModel.voteForSurvey(option, position);
        }
    }

    @Override
    public SurveyDetailFragmentViewModel createViewModel() {
        SurveyDetailFragmentViewModel.Factory contentDetailViewModelFactory =
                new SurveyDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        // ViewModelProvider scoped to this fragment returns the stored view model if one exists,
        // so the factory builds it only the first time.
        return new ViewModelProvider(this, contentDetailViewModelFactory).get(SurveyDetailFragmentViewModel.class);
    }


    /**
     * Listeners that are in charge of manage user actions on this fragment
     */
    public interface Listener extends ContentDetailFragmentListener {
        void userHasClickedOnGallery(ContentBase content, List<Image> galleryList);
    }
}
