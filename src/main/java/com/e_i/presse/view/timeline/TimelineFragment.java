/*
 * Hosts the timeline screen. onCreateView builds the adapter, the toolbar click handler, the
 * scroll listener and the RecyclerView. onActivityCreated then gets the view model, feeds its
 * content list into the adapter through submitList and starts a reload when the cache is stale.
 * The same list is read back by the scroll listener, which shows the time of the first visible
 * row, and by the click callback, which passes the host listener the tapped content together with
 * all the others. onDestroyView unhooks and drops these view references.
 */
package com.e_i.presse.view.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.contentlistitem.ContentListListener;
import com.e_i.presse.view.utils.DateToStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelineFragment extends SwipeRefreshFragmentBase<ContentListListener>
        implements TimelineAdapterListener, View.OnClickListener {

    /**
     * Kept in a field so onDestroyView can drop it along with the views.
     */
    public RecyclerView.OnScrollListener scrollListener;

    // ViewModel
    public TimelineFragmentViewModel viewModel;

    // References to views used by the listeners
    public TimelineAdapter adapter;
    public RecyclerView recyclerView;
    public TextView timeTextView;
    public View toolbar;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_timeline_layout;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.swiperefreshlayout;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Everything below depends on the base class inflating getFragmentLayout; a null view
        // skips all view setup.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // Adapter
            adapter = new TimelineAdapter(this);

            // Time label
            timeTextView = view.findViewById(R.id.time_textview);

            // Toolbar
            toolbar = view.findViewById(R.id.timeline_toolbar);
            toolbar.setOnClickListener(this);

            // onScrolled fires for each scroll step and also when the visible range changes after
            // a layout pass, which keeps the time label in step with the top row.
            scrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The cast depends on the LinearLayoutManager set further down.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // NO_POSITION comes back when nothing is visible, for instance when the list
                    // is empty.
                    int index = layoutManager.findFirstVisibleItemPosition();

                    if (index != RecyclerView.NO_POSITION) {
                        // This reads the view model's list rather than the adapter's. The size
                        // check keeps index inside the list when the two differ while a new list
                        // is being diffed in.
                        List<ItemBase> itemBaseList = viewModel.getContents().getValue();

                        if (itemBaseList != null && itemBaseList.size() > 0
                                && itemBaseList.size() > index) {
                            ItemBase itemBase = itemBaseList.get(index);
                            Date date = null;

                            // A header carries the date of the first content of its day (see
                            // convertToItems), so a header row at the top shows that content's
                            // time.
                            if (itemBase instanceof ContentItem) {
                                date = ((ContentItem) itemBase).content.getDate();
                            } else if (itemBase instanceof TimelineHeader) {
                                date = ((TimelineHeader) itemBase).getDate();
                            }

                            if (date != null && timeTextView != null) {
                                timeTextView.setText(DateToStringUtils.getTimeString(date));
                            }
                        }
                    }
                }
            };

            // RecyclerView
            recyclerView = view.findViewById(R.id.timeline_recyclerview);
            recyclerView.setAdapter(adapter);
            // Must stay a LinearLayoutManager, because the scroll listener casts to it.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Listeners
            recyclerView.addOnScrollListener(scrollListener);
        }

        // The user path is set even when no view was built; userHasClickedOnItem passes it on with
        // getUserPath.
        setUserPath(UserPath.LIST);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retrieve viewModel
        TimelineFragmentViewModel.Factory factory = new TimelineFragmentViewModel.Factory(BaseApplication.getApplication());
        // Scoped to this fragment, so the view model outlives view recreation, and the factory's
        // constructor call starts the first load.
        viewModel = new ViewModelProvider(this, factory).get(TimelineFragmentViewModel.class);

        // Observers
        if (getViewLifecycleOwner() != null) {
            // Bound to the view lifecycle, so the observer stops before onDestroyView sets adapter
            // to null.
            Observer<List<ItemBase>> contentsObserver = new Observer<List<ItemBase>>() {
                @Override
                public void onChanged(@Nullable List<ItemBase> itemBases) {
                    adapter.submitList(itemBases);
                }
            };
            viewModel.getContents().observe(getViewLifecycleOwner(), contentsObserver);

            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new LoadingFragmentBase.InitialLoadStateObserver());
        }

        // Load contents only if they have not been loaded yet or the cache has expired
        if (!refreshContents(false)) {
            // When no reload was started, the data is fresh enough and the screen is tagged now.
            // When a load was started, tagging here would be skipped anyway because tagScreenView
            // needs a successful load state.
            handleAnalyticsTag();
        }
    }

    @Override
    public void onDestroyView() {
        // Remove listeners
        toolbar.setOnClickListener(null);
        // Removes every scroll listener, not just scrollListener.
        recyclerView.clearOnScrollListeners();

        // Release views
        adapter = null;
        timeTextView = null;
        toolbar = null;
        recyclerView = null;

        // Release listeners
        scrollListener = null;

        super.onDestroyView();
    }

    @Override
    public void handleAnalyticsTag() {
        // viewModel is null until onActivityCreated has run.
        if (this.getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public void onRefresh() {
        // A forced refresh skips the cache check, but it still has no effect while a load is
        // running.
        refreshContents(true);
    }

    @Override
    public void userHasClickedOnItem(int position) {
        List<ItemBase> itemBaseList = viewModel != null ? viewModel.getContents().getValue() : null;

        // position >= 0 rejects the NO_POSITION (-1) that getAdapterPosition can give.
        if (itemBaseList != null && itemBaseList.size() > 0 && position >= 0 && position < itemBaseList.size()) {
            ItemBase itemBase = itemBaseList.get(position);

            if (itemBase != null && itemBase instanceof ContentItem) {
                // Only content rows are collected, so indexes here differ from adapter positions.
                // For rows [C0, header, C1, C2], position 2 is C1, which has index 1 in contents.
                final List<ContentLight> contents = new ArrayList<>();

                for (ItemBase anItemBase : itemBaseList) {
                    if (anItemBase instanceof ContentItem) {
                        contents.add(((ContentItem) anItemBase).content);
                    }
                }

                if (listener != null) {
                    // indexOf returns the first element equal to the tapped content.
                    listener.userHasClickedOnContent(contents, contents.indexOf(((ContentItem) itemBase).content), getUserPath());
                    // The opening is tagged only when a listener received the tap.
                    AnalyticsHelper.Timeline.tagContentOpening(((ContentItem) itemBase).content.getUrl());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar is registered with this handler; a tap on it scrolls the list back to
        // the top.
        if (v.getId() == toolbar.getId()) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private boolean refreshContents(boolean forcedRefresh) {
        // Returns false when the view model is not there yet, so the caller treats it as "no
        // reload started".
        return viewModel != null && viewModel.refreshContents(isUserAuthenticated(), forcedRefresh);
    }
}
