/*
 * Swipe-refresh fragment base that shows further-loading progress and network errors as the loader
 * row at the end of the adapter from getAdapter. It overrides handleFurtherLoading without calling
 * super, so no Snackbar or swipe spinner appears for further loads. After the parent handles an
 * initial load, the row is hidden. Tapping refresh in the row scrolls to the top and reloads
 * through onRefresh.
 */
package com.e_i.presse.view;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.view.common.ScrollToTopInterface;

public abstract class SwipeRefreshWithLoaderFragmentBase<T extends FragmentBaseListener> extends SwipeRefreshFragmentBase<T>
        implements
        ScrollToTopInterface,
        PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {

    public abstract PagedListWithLoaderAdapterBase getAdapter();

    @Override
    public void handleFurtherLoading(ResourceBase resource) {
        if(resource!=null && getAdapter()!=null) {
            // Loading is checked before network error, and any other state, including success,
            // hides the row.
            if(resource.isLoading()) getAdapter().setLoaderMode(LoaderViewHolder.Mode.LOADING);
            else if(resource.isNetworkError()) getAdapter().setLoaderMode(LoaderViewHolder.Mode.NETWORK_ERROR);
            else getAdapter().setLoaderMode(LoaderViewHolder.Mode.GONE);
        }
    }

    @Override
    public void handleLoading(ResourceBase resource, boolean tagLoadingError, boolean scrollToFirstElementWhenError, boolean refreshWholeView) {
        super.handleLoading(resource, tagLoadingError, scrollToFirstElementWhenError, refreshWholeView);

        if(getAdapter()!=null) getAdapter().setLoaderMode(LoaderViewHolder.Mode.GONE);
    }

    @Override
    public void userHasClickedOnRefresh() {
        scrollFragmentToTop();
        onRefresh();
    }
}
