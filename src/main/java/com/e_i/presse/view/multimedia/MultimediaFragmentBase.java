/*
 * Shared base for swipe-refreshable paged lists of multimedia contents. onCreateView builds the
 * subclass's adapter and wires it into the recycler view; onActivityCreated then obtains the view
 * model for the subclass's menu and feeds its paged list and load states to that adapter and the
 * loader views. Refreshes start on pull-to-refresh and whenever the page becomes visible, and
 * click callbacks map an adapter position back to the view model's current list before reporting
 * to the listener or to analytics.
 */
package com.e_i.presse.view.multimedia;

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
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.contentlistitem.ContentListListener;

import java.util.ArrayList;
import java.util.List;

public abstract class MultimediaFragmentBase extends SwipeRefreshWithLoaderFragmentBase<ContentListListener> {
    /**
     * Created in onCreateView and cleared in onDestroyView, so it is null while no view exists.
     */
    public PagedListWithLoaderAdapterBase<ItemBase> adapter;
    public RecyclerView recyclerView;
    /**
     * Set in onActivityCreated; methods that can run earlier check it for null.
     */
    public MultimediaFragmentViewModel viewModel;

    public abstract PagedListWithLoaderAdapterBase<ItemBase> buildAdapter();

    public abstract MenuLastContent getMenu();

    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return adapter;
    }

    @Override
    public void handleAnalyticsTag() {
        // Tags only when the page is visible and the view model exists, so a page that is not
        // visible records no screen view.
        if (getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_multimedia_layout;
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
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout_multimedia;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory carries the menu so the view model's data source knows which keyword to
        // query.
        MultimediaFragmentViewModel.Factory factory = new MultimediaFragmentViewModel.Factory(BaseApplication.getApplication(), getMenu());
        viewModel = new ViewModelProvider(this, factory).get(MultimediaFragmentViewModel.class);

        // Observers are bound to the view's lifecycle, so they stop when the view is destroyed and
        // the adapter is nulled.
        if (getViewLifecycleOwner() != null) {
            viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> items) {
                    if (items != null) {
                        adapter.submitList(items);
                    }
                }
            });
            viewModel.getInitialLoadState().observe(this.getViewLifecycleOwner(), new InitialLoadStateObserver());
            viewModel.getFurtherLoadState().observe(this.getViewLifecycleOwner(), new FurtherLoadStateObserver());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // The adapter must exist before onActivityCreated, whose list observer submits pages
            // to it.
            adapter = buildAdapter();

            recyclerView = view.findViewById(R.id.content_list_recyclerview_multimedia);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        // Marks clicks from this screen as coming from a list; this path is later passed to the
        // listener.
        setUserPath(UserPath.LIST);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the destroyed view be collected while the fragment
        // itself survives.
        adapter = null;
        recyclerView = null;

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshContents(true);
    }

    /**
     * forceReload is true on pull-to-refresh and false when the page becomes visible; the view
     * model gets the current login state on each call.
     */
    public void refreshContents(boolean forceReload) {
        if (viewModel != null) {
            viewModel.refreshContents(isUserAuthenticated(), forceReload);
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

        // This can run before onActivityCreated, so refreshContents and handleAnalyticsTag both
        // tolerate a missing view model.
        if (isVisibleToUser) {
            refreshContents(false);
            handleAnalyticsTag();
        }
    }

    /**
     * index is a position in the current paged list; out-of-range positions, null placeholders and
     * non-content items are ignored.
     */
    public void tagContentOpening(int index, ContentType type) {
        List<ItemBase> items = viewModel != null ? viewModel.getPagedList().getValue() : null;

        if (items != null && items.size() > 0 && index >= 0 && index < items.size()) {
            ItemBase item = items.get(index);

            if (item != null && item instanceof  ContentItem) {
                viewModel.tagContentOpening(((ContentItem) item).content, type);
            }
        }
    }

    public void userHasClickedOnContent(int index) {
        List<ItemBase> items = viewModel != null ? viewModel.getPagedList().getValue() : null;

        if (items != null && items.size() > 0 && index >= 0 && index < items.size()) {
            ItemBase item = items.get(index);

            if (item != null && item instanceof ContentItem) {
                // The listener receives only the contents, so the clicked position is worked out
                // again among them: for items [header, A, B] and index 2, the list is [A, B] and
                // the reported index is 1.
                List<ContentLight> contents = new ArrayList<>();

                for (ItemBase it : items) {
                    if (it instanceof ContentItem) {
                        contents.add(((ContentItem) it).content);
                    }
                }

                if (listener != null) {
                    listener.userHasClickedOnContent(contents,
                            contents.indexOf(((ContentItem) item).content), getUserPath());
                }
            }
        }
    }

    /**
     * Uses the same position checks as the other click handlers; the listener is told first, then
     * the click is tagged.
     */
    public void userHasClickedOnReadLaterButton(int index) {
        List<ItemBase> items = viewModel != null ? viewModel.getPagedList().getValue() : null;

        if (items != null && items.size() > 0 && index >= 0 && index < items.size()) {
            ItemBase item = items.get(index);

            if (item != null && item instanceof ContentItem) {
                ContentLight content = ((ContentItem) item).content;
                listener.userHasClickedOnReadLaterButton(content);
                viewModel.tagClickOnReadLaterButton(content);
            }
        }
    }

    /**
     * Multimedia clicks follow the plain content-click path.
     */
    public void userHasClickedOnMultimediaContent(int index){
        userHasClickedOnContent(index);
    }
}
