/*
 * Hosts the main headline list. It creates its view model through a factory and builds a
 * HeadlineAdapter, acting as both the adapter's listener and its provider. Once the activity
 * exists, it watches two one-shot events: a request to start onboarding, and a front page change
 * that makes the view model reload the layouts. Content-opening tags and election banner clicks
 * are handed on to the view model and to the hosting listener respectively.
 */
package com.e_i.presse.view.contentlistbyblock.headline;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.onboarding.OnBoardingActivity;

/**
 * Fragment which contains the main content list in the app.
 */
public class HeadlineFragment extends ListByBlockFragmentBase<HeadlineAdapter, HeadlineFragmentViewModel> implements HeadlineAdapter.Listener {

    /**
     * Interface to implement in activity that contains the fragment.
     */
    public interface Listener extends ListByBlockFragmentBase.Listener {

        @Override
        void userHasClickedOnElectionBanner();
    }

    @Override
    public void createViewModel() {
        // The view model is scoped to this fragment through ViewModelProvider, so it survives
        // configuration changes; the factory gives it the application-wide dependencies.
        HeadlineFragmentViewModel.Factory factory = new HeadlineFragmentViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(HeadlineFragmentViewModel.class);
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.content_list_recyclerview;
    }

    @Override
    public int getAvailableWidth() {
        // Width is converted from pixels to density-independent units. For example, a measured
        // width of 1080 px at density 3.0 gives 360.
        float density = getResources().getDisplayMetrics().density;
        // Before the list is laid out its measured width is 0, so the full screen width is used
        // instead.
        int width = recyclerView != null && recyclerView.getMeasuredWidth() != 0 ? recyclerView.getMeasuredWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
        return (int) (width / density);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getViewLifecycleOwner() != null) {
            // Both observers are tied to the view lifecycle owner, so they stop when the view is
            // destroyed and are registered again for a new view.
            viewModel.shouldDisplayOnBoarding().observe(getViewLifecycleOwner(), new Observer<Event<Boolean>>() {
                @Override
                public void onChanged(@Nullable Event<Boolean> event) {
                    // While the fragment is not visible to the user the event is left unread, not
                    // consumed.
                    if (event != null && getUserVisibleHint()) {
                        // getContentIfNotHandled consumes the event while the fragment is visible,
                        // so onboarding opens once even if the value is redelivered.
                        Boolean shouldDisplayOnBoarding = event.getContentIfNotHandled();
                        if (shouldDisplayOnBoarding != null && shouldDisplayOnBoarding) {
                            Intent intent = new Intent(getActivity(), OnBoardingActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            // A changed front page reloads the available layouts for the current authentication
            // state, which can then update the selection or request onboarding.
            viewModel.didFrontPageLayoutChanged().observe(getViewLifecycleOwner(), new Observer<Event<Boolean>>() {
                @Override
                public void onChanged(@Nullable Event<Boolean> event) {
                    if (event != null) {
                        Boolean shouldRefresh = event.getContentIfNotHandled();
                        if (shouldRefresh != null && shouldRefresh) {
                            viewModel.refreshLayouts(SessionData.isUserAuthenticated());
                        }
                    }
                }
            });
        }
        if (getUserVisibleHint()) {
            // if get user visible hint has already returned true when the fragment is created, we refresh.
            refresh(false, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The user path is set before the base class builds the view.
        setUserPath(UserPath.HEADLINE);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Override of super class method. Tag the content opening.
     *
     * @param contentLight contentLight the tapped content
     */
    @Override
    public void tagContentOpening(ContentLight contentLight) {
        viewModel.tagContentOpening(contentLight);
    }

    @Override
    public HeadlineAdapter getListByBlockAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, SparseIntArray positionMap) {
        // The fragment serves as both the adapter listener and its provider; positionMap comes
        // from the base class.
        return new HeadlineAdapter(dfpAdLoaderHelper, taboolaLoaderHelper, this, this, positionMap);
    }

    /**
     * Implementation of adapter listener interface. User pressed the subscribe button, so we propagate the click as simple listener.
     */
    @Override
    public void userHasClickedOnElectionBanner() {
        // The click is dropped when no hosting listener is set.
        if (listener != null) {
            listener.userHasClickedOnElectionBanner();
        }
    }
}
