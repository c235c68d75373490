/*
 * A base fragment that shows a refreshable, paged list of articles and ads for one menu.
 * onCreateView builds the ContentListAdapter and the RecyclerView and registers a global
 * notification receiver. onActivityCreated gets the view model for the menu, then observes its
 * paged list and load states and feeds each new list to the adapter. Each time items are inserted,
 * the Taboola items in the list are handed to the Taboola helper, which loads them while the
 * fragment is visible; the DFP helper follows resume, pause, refresh and view destruction. Row
 * clicks are looked up in the view model's current list and passed to the fragment's listener
 * along with analytics tags.
 */
package com.e_i.presse.view.contentlist;

import android.content.res.Resources;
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
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.contentlistitem.ContentListListener;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.globalNotifications.GlobalNotificationReceiver;
import com.taboola.android.listeners.TaboolaEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentListFragmentBase extends SwipeRefreshWithLoaderFragmentBase<ContentListListener> implements ContentListAdapter.Listener, ContentListAdapter.Provider, TaboolaEventListener, GlobalNotificationReceiver.OnGlobalNotificationsListener {

    /*
     *
     * Members
     *
     */

    public ContentListAdapter adapter;
    /**
     * Passed to the view model factory in onActivityCreated, so it must be set before that point;
     * getMenu reads the menu from the view model, not from this field.
     */
    public MenuBase menu;

    public ContentListFragmentViewModel viewModel;
    public RecyclerView recyclerView;
    public DfpAdLoaderHelper dfpAdLoaderHelper;
    public TaboolaLoaderHelper taboolaLoaderHelper;
    public GlobalNotificationReceiver globalNotificationReceiver;

    /*
     *
     * PagedList.Callback
     *
     */

    public PagedList.Callback pagedListCallback = new PagedList.Callback() {
        @Override
        public void onChanged(int position, int count) {}

        @Override
        public void onInserted(int position, int count) {
            // Scans the whole current snapshot rather than only the inserted range, and hands
            // every TaboolaAdItem found to the helper on each insertion.
            if (adapter != null && adapter.getCurrentList() != null) {
                List<ItemBase> list = adapter.getCurrentList().snapshot();
                if (!list.isEmpty()) {
                    for (Object entry : list) {
                        if (entry instanceof TaboolaAdItem) {
                            getTaboolaLoaderHelper().addTaboolaItem((TaboolaAdItem) entry);
                        }
                    }
                }

                // A fragment that is not visible to the user does not load widgets;
                // setUserVisibleHint starts the load once the fragment becomes visible.
                if (getUserVisibleHint()) {
                    getTaboolaLoaderHelper().safeLoad(false);
                }
            }
        }

        @Override
        public void onRemoved(int position, int count) {}
    };

    /*
     *
     * SwipeRefreshWithLoaderFragmentBase
     *
     */

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_content_list;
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
    public void handleAnalyticsTag() {
        // Tags the screen only when the fragment is visible and the view model exists;
        // setUserVisibleHint calls this again when the fragment becomes visible.
        if (getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return adapter;
    }

    /*
     *
     * ContentListAdapter.Provider
     *
     */

    @Override
    public int getAvailableWidth() {
        float density = getResources().getDisplayMetrics().density;
        // Converts pixels to dp. Before layout the measured width is 0, so the screen width is
        // used instead. Example: 1080 px at density 2.625 gives 411.43, which the cast truncates
        // to 411.
        return (int) ((recyclerView != null && recyclerView.getMeasuredWidth() != 0 ? recyclerView.getMeasuredWidth() : Resources.getSystem().getDisplayMetrics().widthPixels) / density);
    }

    /*
     *
     * Fragment lifecycle
     *
     */

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // The fragment serves as both the adapter's listener and its width provider. The ad
            // helpers are created lazily on first use here.
            adapter = new ContentListAdapter(getDfpAdLoaderHelper(), getTaboolaLoaderHelper(), this, shouldSquareHeaderBeDisplayed(), this);
            recyclerView = view.findViewById(R.id.content_list_recyclerview);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            globalNotificationReceiver = new GlobalNotificationReceiver();
            globalNotificationReceiver.registerNotificationsListener(this);
            // The receiver is registered against the activity and is unregistered from it in
            // onDestroyView.
            globalNotificationReceiver.registerReceiver(getActivity());
        }

        // The user path is set even when no view was inflated.
        setUserPath(UserPath.LIST);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A ViewModelProvider scoped to this fragment returns the same view model when the view is
        // recreated, so the factory is used only the first time.
        ContentListFragmentViewModel.Factory factory = new ContentListFragmentViewModel.Factory(BaseApplication.getApplication(), menu, getContext());
        viewModel = new ViewModelProvider(this, factory).get(ContentListFragmentViewModel.class);

        if (viewModel.getMenu() == null) {
            // When the view model has no menu, the listener is asked to go back, but the observers
            // below are still registered.
            listener.userHasClickedOnBackButton();
        }

        if (getViewLifecycleOwner() != null) {
            viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> list) {
                    if (list != null) {
                        // With a null previous snapshot, no catch-up events are replayed. The list
                        // holds the callback only weakly, so the pagedListCallback field is what
                        // keeps it alive.
                        list.addWeakCallback(null, pagedListCallback);
                        adapter.submitList(list);
                    }
                }
            });
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(),  new InitialLoadStateObserver());
            viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(),  new FurtherLoadStateObserver());
        }

        if (getUserVisibleHint()) {
            // A fragment that is not visible skips this first refresh; setUserVisibleHint runs it
            // once the fragment becomes visible.
            refreshContents(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Only view-bound objects are released here. The Taboola helper is kept, while the DFP
        // helper is destroyed and nulled so that getDfpAdLoaderHelper creates a fresh one next
        // time.
        adapter = null;
        recyclerView = null;

        if (globalNotificationReceiver != null) {
            globalNotificationReceiver.unregisterNotificationsListener();
            globalNotificationReceiver.unregisterReceiver(getActivity());
            globalNotificationReceiver = null;
        }

        if (taboolaLoaderHelper != null) {
            taboolaLoaderHelper.onDestroyView();
        }

        if (dfpAdLoaderHelper != null) {
            dfpAdLoaderHelper.onDestroy();
            dfpAdLoaderHelper = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Goes through the lazy getter, so a DFP helper released in onDestroyView is created again
        // here.
        getDfpAdLoaderHelper().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        getDfpAdLoaderHelper().onPause();
        super.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view model is null until onActivityCreated, so visibility changes before then are
        // ignored; onActivityCreated handles the first refresh itself.
        if (isVisibleToUser && viewModel != null) {
            getTaboolaLoaderHelper().safeLoad(false);
            handleAnalyticsTag();
            refreshContents(false);
        }
    }

    /*
     *
     * ContentListAdapter.Listener
     *
     */

    @Override
    public void userHasClickedOnContent(int position) {
        // The adapter position is resolved against the view model's current list rather than the
        // adapter's own list.
        List<ItemBase> list = (viewModel != null ? viewModel.getPagedList().getValue() : null);
        // The bounds check rejects stale or negative positions, such as -1 reported for a row no
        // longer in the adapter.
        if (list != null && list.size() > 0 && position >= 0 && position < list.size()) {
            ItemBase item = list.get(position);
            if (item instanceof ContentItem) {
                // Builds a list of articles only, for the reader to page through. Example: for
                // [article A, DFP ad, article B], a click at position 2 gives [A, B] and index 1.
                List<ContentLight> contentList = new ArrayList<>();
                for (Object entry : list) {
                    if (entry instanceof ContentItem) {
                        contentList.add(((ContentItem)entry).content);
                    }
                }
                ContentLight content = ((ContentItem)item).content;
                if (listener != null) {
                    listener.userHasClickedOnContent(contentList, contentList.indexOf(content), getUserPath());
                    viewModel.tagContentOpening(content, null);
                }
            }
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        List<ItemBase> list = (viewModel != null ? viewModel.getPagedList().getValue() : null);
        // Same lookup and bounds check as for a content click; rows that are not articles are
        // ignored.
        if (list != null && list.size() > 0 && position >= 0 && position < list.size()) {
            ItemBase item = list.get(position);
            if (item instanceof ContentItem) {
                ContentLight content = ((ContentItem)item).content;
                listener.userHasClickedOnReadLaterButton(content);

                viewModel.tagClickOnReadLaterButton(content);
            }
        }
    }

    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean isOrganicContent) {
        if (listener != null) {
            listener.userHasClickedOnTaboolaContent(url, isOrganicContent);
        }
    }

    /*
     *
     * SwipeRefreshLayout.OnRefreshListener
     *
     */

    @Override
    public void onRefresh() {
        // A pull to refresh forces an update, while visibility and activity-creation refreshes do
        // not.
        refreshContents(true);
    }

    /*
     *
     * TaboolaEventListener
     *
     */

    @Override
    public void taboolaItemDidClick(TaboolaWidget taboolaWidget) {}

    @Override
    public boolean taboolaViewItemClickHandler(String url, boolean isOrganicContent) {
        if (listener != null) {
            listener.userHasClickedOnTaboolaContent(url, isOrganicContent);
        }
        return false;
    }

    @Override
    public void taboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
        // Both a received ad and a failed ad end the helper's current load, but only while the
        // fragment is visible.
        if (getUserVisibleHint()) {
            getTaboolaLoaderHelper().onLoadingComplete();
        }
    }

    @Override
    public void taboolaDidFailAd(TaboolaWidget taboolaWidget, String s) {
        if (getUserVisibleHint()) {
            getTaboolaLoaderHelper().onLoadingComplete();
        }
    }

    @Override
    public void taboolaViewResized(TaboolaWidget taboolaWidget, int i) {}

    @Override
    public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int i) {}

    /*
     *
     * Public methods
     *
     */

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public MenuBase getMenu() {
        return viewModel != null ? viewModel.getMenu() : null;
    }

    public boolean shouldSquareHeaderBeDisplayed() {
        // Subclasses return false to get the rectangle header in the first row.
        return true;
    }

    /*
     *
     * Private methods
     *
     */

    private DfpAdLoaderHelper getDfpAdLoaderHelper() {
        // Created on first use, and created again after onDestroyView has released it.
        if (dfpAdLoaderHelper == null) {
            dfpAdLoaderHelper = new DfpAdLoaderHelper(getActivity());
        }
        return dfpAdLoaderHelper;
    }

    private TaboolaLoaderHelper getTaboolaLoaderHelper() {
        // Created on first use; unlike the DFP helper it is not nulled in onDestroyView, so the
        // same instance survives view recreation.
        if (taboolaLoaderHelper == null) {
            taboolaLoaderHelper = new TaboolaLoaderHelper(getContext());
        }
        return taboolaLoaderHelper;
    }

    private void refreshContents(boolean forceUpdate) {
        // The DFP helper is refreshed only when refreshContents on the view model returns true.
        if (viewModel != null && viewModel.refreshContents(isUserAuthenticated(), forceUpdate)) {
            getDfpAdLoaderHelper().onRefresh();
        }
    }

    /*
     *
     * Analytics
     *
     */

    public abstract void tagContentOpening(ContentLight content);
}
