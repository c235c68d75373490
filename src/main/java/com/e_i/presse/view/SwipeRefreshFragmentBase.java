package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.google.android.material.snackbar.Snackbar;

/**
 * Fragment base class to be used when:
 *  - you want to use the swipe refresh layout
 *  - you want a recurrent display of the loader after a loading trigger occurring then a loading error or
 *  a loading success
 *
 *  Thus, we assume:
 *   - that the swipe refresh is visible/hidden immediately once we get the event.
 *   - that the only thing we will be able to do is to refresh completely the fragment
 *
 *   This logic can be special cased by inheriting to properly override handlers:
 *     - handleFurtherLoading
 *     - handleLoading
 */
public abstract class SwipeRefreshFragmentBase<T extends FragmentBaseListener> extends LoadingFragmentBase<T> implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Retrieve the swipe refresh layout id
     * @return the id
     */
    @IdRes
    public abstract int getSwipeRefreshLayout();

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,  @Nullable ViewGroup container,  Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The view is assumed to contain this id; the setup below throws if it is missing.
            swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(getSwipeRefreshLayout());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(view.getContext(), R.color.main_color));
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(view.getContext(), R.color.white));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // This assumes onCreateView returned a view. Otherwise swipeRefreshLayout is null and this
        // line throws.
        swipeRefreshLayout.setOnRefreshListener(null);
        swipeRefreshLayout = null;
        super.onDestroyView();
    }

    /* Observes the state of the further loading (e.g. after a pull to refresh) */
    public class FurtherLoadStateObserver implements Observer<Event<ResourceBase>> {
        @Override
        public void onChanged(@Nullable Event<ResourceBase> event) {
            if (event != null) {
                ResourceBase resource = event.peekContent();

                // An event is handled on every emission; only a success consumes it, so errors and
                // loading are seen again on re-observation.
                handleFurtherLoading(resource);
                // mark the event as handled when the loading is a success
                if (resource != null && resource.isSuccess()) {
                    event.getContentIfNotHandled();
                }
            }
        }
    }

    public void handleFurtherLoading(ResourceBase resource) {
        if (resource != null) {
            if(resource.isNetworkError() && getView()!=null) {
                Snackbar.make(getView(), R.string.common_error_connection, Snackbar.LENGTH_SHORT).show();
            }

            if (resource.isLoading()) {
                // This avoids restarting the spinner animation when it is already showing.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /* Disable or enable the swipe refresh layout depending on the loading state  */
    @Override
    public void handleLoading(ResourceBase resource, boolean tagLoadingError, boolean scrollToFirstElementWhenError, boolean refreshWholeView) {
        super.handleLoading(resource, tagLoadingError, scrollToFirstElementWhenError, refreshWholeView);
        if (resource != null) {
            // Pull-to-refresh is disabled during the initial load, so the two loaders never run at
            // once.
            if (resource.isLoading()) {
                swipeRefreshLayout.setEnabled(false);
            } else {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
