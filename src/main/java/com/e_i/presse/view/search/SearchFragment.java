/*
 * Screen that lists paged search results for a term and lets the user start a new search.
 * onCreateView creates the adapter, recycler view and toolbar, and onActivityCreated then creates
 * the ViewModel from the search field and observes its paged list and load states, so this order
 * is required. The toolbar shows the current term, and its right button opens a SearchDialog whose
 * term goes to viewModel.searchContents. Adapter clicks arrive as positions and are turned into
 * ContentLight values before reaching the ContentListListener. onDestroyView drops the view
 * references, so every later callback checks them for null.
 */
package com.e_i.presse.view.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.contentlistitem.ContentListListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends SwipeRefreshWithLoaderFragmentBase<ContentListListener> implements
        SearchAdapterListener, CustomToolbar.Listener {
    /**
     * Initial term, read only when ViewModelProvider has no ViewModel yet for this fragment;
     * afterwards viewModel.getSearch() is the source of truth.
     */
    public String search;

    public SearchFragmentViewModel viewModel;
    public CustomToolbar customToolbar;
    public SearchAdapter searchAdapter;
    public RecyclerView recyclerView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_search_layout;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout;
    }

    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return searchAdapter;
    }

    @Override
    public void handleAnalyticsTag() {
        if (getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Creating of the SearchFragmentViewModel
        SearchFragmentViewModel.Factory factory = new SearchFragmentViewModel.Factory(BaseApplication.getApplication(), search);
        viewModel = new ViewModelProvider(this, factory).get(SearchFragmentViewModel.class);

        // An empty term sends the user back; the observers below are still registered.
        if (StringUtils.isEmpty(viewModel.getSearch())) {
            // If there is no search name, simply go back
            listener.userHasClickedOnBackButton();
        } else {
            customToolbar.setLabelText(viewModel.getSearch());
        }

        if (getViewLifecycleOwner() != null) {
            viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> items) {
                    // The adapter diffs each new list against the previous one with
                    // ContentUtils.DIFF_CALLBACK.
                    searchAdapter.submitList(items);
                }
            });

            // The initial-load observer also refreshes the toolbar label when loading ends, which
            // shows a term changed through the dialog.
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new SearchInitialLoadStateObserver());
            viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new SwipeRefreshFragmentBase.FurtherLoadStateObserver());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // Creating the adapter and linking it with the view
            searchAdapter = new SearchAdapter(this);
            recyclerView = view.findViewById(R.id.contents_recyclerview);
            recyclerView.setAdapter(searchAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Initializing the toolbar
            customToolbar = view.findViewById(R.id.custom_toolbar);

            // Fix progress bar initial position
            swipeRefreshLayout.setProgressViewOffset(false, customToolbar.getHeight(),
                    swipeRefreshLayout.getProgressViewEndOffset());

            // The search icon is tinted white before it is set as the toolbar's right button.
            Drawable drawable = DrawableUtils.tintDrawable(view.getContext(), R.drawable.img_on_boarding_search, R.color.white);
            customToolbar.setToolbarRightButtonImage(drawable, getString(R.string.content_label_search));
            customToolbar.setListener(this);
        }

        setUserPath(UserPath.LIST);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the toolbar listener before the references are cleared, so the toolbar cannot
        // call back into a fragment without views.
        customToolbar.setListener(null);
        recyclerView = null;
        searchAdapter = null;
        customToolbar = null;

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshContents(true);
    }

    /**
     * Refreshes the content.
     *
     * @param fromUserInteraction If it is called from user interaction or not.
     */
    public void refreshContents(boolean fromUserInteraction) {
        if (viewModel != null) {
            // Passes the current authentication state so the refreshed data can depend on it.
            viewModel.refreshContents(isUserAuthenticated(), fromUserInteraction);
        }
    }

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The analytics tag is skipped while the ViewModel does not exist yet.
        if (isVisibleToUser) {
            if (viewModel != null) {
                handleAnalyticsTag();
            }
        }
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnContent(int position) {
        // Get current content list
        List<ItemBase> contents = viewModel != null ? viewModel.getPagedList().getValue() : null;

        // Rejects -1 from getAdapterPosition and any position outside the current list.
        if (contents == null || contents.size() <= 0 || position < 0 || position >= contents.size()) {
            return;
        }

        ItemBase item = contents.get(position);

        if (item == null || !(item instanceof ContentItem)) {
            return;
        }

        // Collects only ContentItem entries, so indices can differ from adapter positions.
        // Example: with one non-content item before it, the content at position 3 sits at index 2
        // here, which indexOf recovers below.
        List<ContentLight> contentList = new ArrayList<>();

        for (ItemBase itemBase : contents) {
            if (itemBase instanceof ContentItem) {
                contentList.add(((ContentItem) itemBase).content);
            }
        }

        if (listener != null) {
            ContentLight value = ((ContentItem) item).content;
            listener.userHasClickedOnContent(contentList, contentList.indexOf(value), getUserPath());
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        // Get current content list
        List<ItemBase> contents = viewModel != null ? viewModel.getPagedList().getValue() : null;

        if (contents == null || contents.size() <= 0 || position < 0 || position >= contents.size()) {
            return;
        }

        ItemBase item = contents.get(position);

        if (item == null || !(item instanceof ContentItem)) {
            return;
        }

        ContentLight content = ((ContentItem) item).content;
        // The click is forwarded first, and then the ViewModel tags it for analytics.
        listener.userHasClickedOnReadLaterButton(content);
        viewModel.tagClickOnReadLaterButton(content);
    }

    @Override
    public void userHasClickedOnRightButton() {
        // The dialog is offered only when a listener exists, and it is shown only when a fragment
        // manager is available.
        if (listener != null) {
            // Creating an instance of SearchDialog
            SearchDialog searchDialog = SearchDialog.newInstance(R.string.content_label_search, R.string.common_action_ok,
                    R.string.common_action_cancel, new SearchDialog.SearchDialogListener() {
                        @Override
                        public void userHasValidateResearch(String search) {
                            if (viewModel != null) {
                                // Repeating the same term refreshes the list, while a different
                                // term swaps the data source.
                                viewModel.searchContents(search);
                            }
                        }

                        @Override
                        public void userHasDismissedDialog(DialogFragmentBase dialogFragment) {

                        }
                    });

            if (getFragmentManager() != null) {
                searchDialog.show(getFragmentManager(), "search");
            }
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        scrollFragmentToTop();
    }

    /**
     * Inner class, so it reads the fragment's current customToolbar and viewModel.
     */
    public class SearchInitialLoadStateObserver extends LoadingFragmentBase<ContentListListener>.InitialLoadStateObserver {
        public SearchInitialLoadStateObserver() {
            super();
        }

        @Override
        public void onChanged(@Nullable Event<ResourceBase> data) {
            super.onChanged(data);

            if (data == null) {
                return;
            }

            ResourceBase resource = data.peekContent();

            // The label is updated only once a resource is present and no longer loading, and only
            // while the toolbar still exists.
            if (resource != null && !resource.isLoading() && customToolbar != null) {
                customToolbar.setLabelText(viewModel.getSearch());
            }
        }
    }
}
