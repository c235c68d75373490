/*
 * Shows one piece of content as a RecyclerView of native items supplied by a view model, with a
 * custom toolbar, a status bar placeholder view and a suggestion bar; subclasses supply the
 * adapter and the view model. onCreateView builds the views and a scroll listener, and
 * onActivityCreated then creates the view model and observes its LiveData to feed the adapter,
 * toolbar and suggestion bar, so the views must exist before the observers fire. Each scroll adds
 * to a running offset that drives Taboola loading, toolbar visibility, status bar colour and the
 * suggestion bar. Clicks from the toolbar, adapter and suggestion bar go to the listener, with
 * analytics tagged through the view model. Taboola and ad helpers are created on first use and
 * follow the fragment's pause, resume and destroy calls.
 */
package com.e_i.presse.view.detailcontent.nativeviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaItem;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.DetailCustomToolbar;
import com.e_i.presse.view.detailcontent.SuggestionBar;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel.NativeItem;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.RelatedContentAdapter;
import com.e_i.presse.view.utils.ViewUtils;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.globalNotifications.GlobalNotificationReceiver;

import java.util.List;

public abstract class NativeContentDetailFragment<T extends ContentDetailFragmentListener, VM extends NativeContentDetailFragmentViewModel> extends FragmentBase<T> implements DetailCustomToolbar.Listener, GlobalNotificationReceiver.OnGlobalNotificationsListener, RelatedContentAdapter.Listener, NativeAdapter.Listener, NativeAdapter.Provider, View.OnClickListener {

    /**
     * Reached through getTaboolaLoaderHelper, which creates it on first use; onDestroyView calls
     * onDestroyView on it but keeps the instance.
     */
    public TaboolaLoaderHelper taboolaLoaderHelper;
    /**
     * Widget for the first Taboola item, captured on the first load callback while visible; its
     * window position gives innerTaboolaViewYPos.
     */
    public TaboolaWidget firstTaboolaView;
    /**
     * The Taboola item whose index() is 0, recorded in addTaboolaItems and used to look up
     * firstTaboolaView.
     */
    public TaboolaItem firstTaboolaItem;
    /**
     * Reached through getAdLoaderHelper; onDestroyView destroys and nulls it, so the next access
     * builds a new one.
     */
    public DfpAdLoaderHelper adLoaderHelper;

    /**
     * Created and registered against the activity in onCreateView; onDestroyView unregisters it
     * and sets it to null.
     */
    public GlobalNotificationReceiver globalNotificationReceiver;

    // Holder for current content
    public ContentBase content;
    /**
     * Passed to the listener along with the suggested content when the suggestion bar is clicked.
     */
    public List<ContentLight> contentList;

    public View loadingView;

    /**
     * Scroll offset in pixels past which the status bar takes a solid colour; also the range given
     * to the colour animation.
     */
    public static final int STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL = 150;

    public DetailCustomToolbar toolbar;
    public View statusBarView;
    public SuggestionBar suggestionBar;

    /**
     * Running sum of every dy from the scroll listener, i.e. the vertical offset in pixels from
     * the top of the list.
     */
    public int recyclerViewScroll = 0;
    /**
     * Offset before the latest dy was added, so handleScrollChange can tell scroll direction and
     * step size.
     */
    public int oldRecyclerViewScroll = 0;

    /**
     * Content offset of the inner action bar (window Y plus scroll at measuring time); 0 means not
     * measured yet.
     */
    public int innerActionBarYPos;
    /**
     * Content offset of the first Taboola view; while 0 the suggestion bar is never blocked by it.
     */
    public int innerTaboolaViewYPos;
    /**
     * Once true, initInnerViewsMetrics re-measures the Taboola view position on every scroll
     * event.
     */
    public boolean adHasLoaded;

    public boolean wasDisplayContentCalled = false;

    public VM viewModel;
    public NativeAdapter adapter;

    public RecyclerView recyclerView;
    public RecyclerView.OnScrollListener scrollListener;

    /**
     * Called once per onCreateView; the result is set on the RecyclerView and kept in adapter.
     */
    public abstract NativeAdapter getAdapter();

    /**
     * Called on every onActivityCreated, so each new view gets a freshly created view model
     * reference.
     */
    public abstract VM createViewModel();

    @Override
    public boolean shouldFragmentChangeStatusBarState() {

        return false;
    }

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_native_detail_layout;
    }

    /**
     * Id getters let subclasses locate these views under different ids in their own layouts.
     */
    public int getSuggestionBarId() {
        return R.id.suggestionbar;
    }

    public int getInnerActionBarId() {
        return R.id.action_bar;
    }

    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every observer is bound to the view lifecycle and uses toolbar, adapter or
        // suggestionBar, which onCreateView has already set.
        viewModel = createViewModel();
        {
            viewModel.getZoom().observe(getViewLifecycleOwner(), new Observer<Float>() {
                @Override
                public void onChanged(@Nullable Float zoom) {
                    // Skips the zoom once the view is gone, since the adapter may already be null.
                    if (getView() != null && zoom != null) {
                        handleZoomLevelChange(zoom);
                    }
                }
            });
            viewModel.getNativeItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<NativeItem>>() {
                @Override
                public void onChanged(@Nullable List<NativeItem> nativeItems) {
                    if (nativeItems != null) {
                        // Taboola items are registered with the helper before the adapter receives
                        // the same list.
                        addTaboolaItems(nativeItems);
                        adapter.submitList(nativeItems);
                    }
                }
            });
            viewModel.shouldHideSubscriptionButton().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean shouldHideSubscriptionButton) {
                    if (shouldHideSubscriptionButton != null) {
                        // The button shows only when the purchase feature is on and the observed
                        // value is true; for example, with the feature off the result is false
                        // whatever the value.
                        boolean subscriptionVisibility = ApplicationData.isPurchaseFeatureActivated() && shouldHideSubscriptionButton;

                        // Toolbar:
                        toolbar.setSubscriptionVisibility(subscriptionVisibility);
                        // Bottom:
                        viewModel.refreshFloatingSubscribeButton(subscriptionVisibility);
                    }
                }
            });
            viewModel.readLaterSelectedLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean readLaterSelected) {
                    if (readLaterSelected != null) {
                        // Toolbar:
                        toolbar.setReadLaterIconSelection(readLaterSelected);
                        // Bottom:
                        viewModel.refreshFloatingReadLaterButton(readLaterSelected);

                    }
                }
            });
            viewModel.getSuggestedContent().observe(getViewLifecycleOwner(), new Observer<ContentLight>() {
                @Override
                public void onChanged(ContentLight contentLight) {
                    if (contentLight != null) {
                        suggestionBar.setSuggestedContent(contentLight);
                    }
                }
            });
            // Covers a fragment already visible at creation; setUserVisibleHint does the same load
            // and view count later, but only once viewModel is set.
            if (getUserVisibleHint()) {
                getTaboolaLoaderHelper().safeLoad(false);
                viewModel.incrementContentViewCount(SessionData.isUserAuthenticated());
            }
        }
    }

    @Nullable
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When the base class returns no view, none of the view fields are set and the method
        // returns null.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            // Manage the status bar fake view
            this.statusBarView = v.findViewById(R.id.status_bar_view);
            // The placeholder view is sized to the system status bar height so it occupies the
            // area under it.
            ViewGroup.LayoutParams statusBarLayoutParams = this.statusBarView.getLayoutParams();
            statusBarLayoutParams.height = com.e_i.presse.core.utils.ViewUtils.getStatusBarHeight(v.getContext());
            this.statusBarView.setLayoutParams(statusBarLayoutParams);

            this.toolbar = ((DetailCustomToolbar) v.findViewById(getToolbarId()));
            ViewGroup.MarginLayoutParams toolbarLayoutParams = (ViewGroup.MarginLayoutParams) this.toolbar.getLayoutParams();
            // A top margin equal to the status bar height places the toolbar just below the status
            // bar area.
            toolbarLayoutParams.setMargins(0, com.e_i.presse.core.utils.ViewUtils.getStatusBarHeight(v.getContext()), 0, 0);
            this.toolbar.setLayoutParams(toolbarLayoutParams);

            this.toolbar.setListener(this);

            this.suggestionBar = (SuggestionBar) v.findViewById(getSuggestionBarId());
            this.suggestionBar.setOnClickListener(this);

            // RecyclerView scroll
            adapter = getAdapter();
            recyclerView = ((RecyclerView) v.findViewById(R.id.recyclerview));
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Turning off change animations lets items updated in place redraw without the default
            // cross-fade.
            SimpleItemAnimator animator = (SimpleItemAnimator)recyclerView.getItemAnimator();
            if (animator != null) animator.setSupportsChangeAnimations(false);
            recyclerView.setItemAnimator(animator);

            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: offset 300 and dy -40 give old 300 and new 260, which
                    // handleScrollChange reads as an upward scroll.
                    oldRecyclerViewScroll = recyclerViewScroll;
                    recyclerViewScroll += dy;
                    handleScrollChange(oldRecyclerViewScroll, recyclerViewScroll);
                }
            });

            // For loading item
            this.loadingView = v.findViewById(R.id.loading_view);

            // The receiver is bound to the activity, so onDestroyView must unregister it with the
            // same activity.
            this.globalNotificationReceiver = new GlobalNotificationReceiver();
            this.globalNotificationReceiver.registerNotificationsListener(this);
            this.globalNotificationReceiver.registerReceiver(getActivity());
        }

        return v;
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (this.listener != null) {
            this.listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnZoom() {
        if (this.listener != null) {
            this.listener.userHasClickedOnZoomButton();
        }
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        // The content URL is both tagged for analytics and passed to the listener.
        if (this.listener != null && viewModel.getContent() != null) {
            // We tag the info
            AnalyticsHelper.tagClickOnSubscriptionInBottomBar(viewModel.getContent().getUrl());
            // We send the event to the activity
            this.listener.userHasClickedOnSubscribeButton(viewModel.getContent().getUrl());
        }
    }

    @Override
    public void userHasClickedOnShareButton() {
        ContentBase contentBase = viewModel.getContent();
        if (contentBase != null) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The shared text is the title, a newline, then the URL, offered through a system
            // chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, contentBase.getTitle() + "\n" + contentBase.getUrl());
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_label_title)));
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton() {
        if (viewModel.getContent() != null) {
            this.listener.userHasClickedOnReadLaterButton(viewModel.getContent());
            viewModel.tagClickOnReadLaterButtonOfBottomBar(viewModel.getContent());
            // Re-reading the read-later state lets its observer update the toolbar icon and the
            // floating button.
            viewModel.refreshReadLaterSelectedLiveData();
        }
    }

    @Override
    public void userHasClickedOnComments() {
        if (this.listener != null && viewModel.getContent() != null) {
            this.listener.userHasClickedOnComments(viewModel.getContent());
        }
    }

    @Override
    public void userHasClickedOnKeyword(MenuListContent menuListContent) {
        if (this.listener != null) {
            this.listener.userHasClickedOnKeyword(menuListContent);
        }
    }

    @Override
    public void userHasClickedOnReadLaterOfRelatedContent(ContentLight contentLight) {
        // Same forwarding as the bottom-bar read-later button, but tagged as coming from related
        // content.
        if (contentLight != null) {
            this.listener.userHasClickedOnReadLaterButton(contentLight);
            viewModel.tagClickOnReadLaterButtonOfRelatedContent(contentLight);
        }
    }

    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) {
        if (this.listener != null) {
            this.listener.userHasClickedOnTaboolaContent(url, isOrganic);
        }
    }

    @Override
    public void userHasClickedOnRelatedContent(ContentLight contentLight) {
        if (this.listener != null) {
            if (contentLight != null) {

                this.listener.userHasClickedOnRelatedContent(contentLight);
                viewModel.tagRelatedContentOpening(contentLight);
            }
        }
    }

    @Override
    public void adHasLoaded() {
        this.adHasLoaded = true;
    }

    /**
     * Uses the RecyclerView's measured width once layout has happened, otherwise the full screen
     * width, and converts pixels to dp; for example 1080 px at density 2.75 gives 392.
     */
    @Override
    public int getAvailableWidth() {
        float density = getResources().getDisplayMetrics().density;
        int mobileWidth;
        if(this.recyclerView!=null&&this.recyclerView.getMeasuredWidth()!=0){
            mobileWidth = this.recyclerView.getMeasuredWidth();
        }else{
            mobileWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        // Return the width in density-independent pixels
        return (int) (mobileWidth / density);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onDestroyView() {

        // Ad helper is destroyed first; getAdLoaderHelper would create one here if none existed.
        getAdLoaderHelper().onDestroy();

        this.toolbar.setListener(null);
        this.suggestionBar.setOnClickListener(null);
        this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView.setOnTouchListener(null);

        if (globalNotificationReceiver != null) {
            this.globalNotificationReceiver.unregisterNotificationsListener();
            this.globalNotificationReceiver.unregisterReceiver(getActivity());
            globalNotificationReceiver = null;
        }

        if (taboolaLoaderHelper != null) {
            taboolaLoaderHelper.onDestroyView();
        }

        // View references are dropped so the fragment holds none of the destroyed views until
        // onCreateView runs again.
        this.toolbar = null;
        this.suggestionBar = null;
        adapter = null;
        adLoaderHelper = null;
        recyclerView = null;
        scrollListener = null;
        statusBarView = null;
        wasDisplayContentCalled = false;

        // The base class teardown runs only after all local cleanup.
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewModel is null before onActivityCreated, which then does this load and count itself.
        if(isVisibleToUser&& viewModel!=null){
            getTaboolaLoaderHelper().safeLoad(false);
            viewModel.incrementContentViewCount(SessionData.isUserAuthenticated());
        }
    }

    @Override
    public void onPause() {
        // Ads are paused before, and resumed before, the base class lifecycle calls.
        getAdLoaderHelper().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        getAdLoaderHelper().onResume();
        super.onResume();
    }

    /**
     * Applies the given zoom level to the adapter.
     */
    public void handleZoomLevelChange(float zoomLevel) {
        if (adapter != null) {
            this.adapter.setZoomLevel(zoomLevel);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the suggestion bar registers this fragment as click listener.
        switch (v.getId()) {
            case R.id.suggestionbar: {
                if (listener != null && suggestionBar != null && suggestionBar.getSuggestedContent() != null) {
                    this.viewModel.tagSuggestionOpening(suggestionBar.getSuggestedContent());
                    // Sends the suggested content with getUserPath() and contentList so the
                    // listener can open it in context.
                    listener.userHasClickedOnSuggestedContent(suggestionBar.getSuggestedContent(), getUserPath(), contentList);
                }
                break;
            }
        }
    }

    /**
     * Turns window Y positions into offsets within the content by adding the current scroll; for
     * example an action bar at window Y 800 with scroll 300 is stored as 1100. The action bar is
     * measured once, the Taboola view again whenever forceUpdate is true.
     */
    private void initInnerViewsMetrics(int currentScroll, boolean forceUpdate) {
        if (this.recyclerView != null) {

            if (this.innerActionBarYPos == 0) {
                // Searching the RecyclerView only finds attached children, so this is null while
                // the action bar is scrolled out of the list.
                View innerActionBar = this.recyclerView.findViewById(getInnerActionBarId());
                if (innerActionBar != null) {

                    int[] location = new int[2];
                    innerActionBar.getLocationInWindow(location);
                    // A Y of 0 or less is ignored, keeping the stored value at 0 so measuring is
                    // retried on a later scroll.
                    if (location[1] > 0) {
                        this.innerActionBarYPos = location[1] + currentScroll;
                    }
                }
            }

            if (this.firstTaboolaView != null && (this.innerTaboolaViewYPos == 0 || forceUpdate)) {
                int[] location = new int[2];
                this.firstTaboolaView.getLocationInWindow(location);
                if (location[1] > 0) {
                    this.innerTaboolaViewYPos = location[1] + currentScroll;
                }
            }
        }
    }


    private void handleScrollChange(int oldY, int newY) {
        // Gather some info
        this.initInnerViewsMetrics(newY, this.adHasLoaded);

        // Runs on every scroll event whose offset falls strictly between 200 and 300, so the load
        // can be requested several times.
        if (newY > 200 && newY < 300) {
            // The user started scrolling - start loading reco
            this.getTaboolaLoaderHelper().safeLoad(false);
        }

        // Show the toolbar once the inner action bar is scrolled past
        if (this.toolbar != null && this.statusBarView != null && newY > 500 && this.innerActionBarYPos > 0) {

            // Example: action bar at 1100 and status bar height 60 show the toolbar once newY
            // exceeds 1040; at offsets of 500 or less the toolbar state is left unchanged.
            this.toolbar.handleActionBarVisibility(newY > this.innerActionBarYPos - this.statusBarView.getHeight());
        }

        // Set system header bg colour
        Context c = getContext();
        if (c != null) {

            int statusBarBottomColor;
            int statusBarInformationColor;
            // The information colour is white on API 23 and above, through the theme-aware
            // overload, and black below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarInformationColor = c.getResources().getColor(R.color.white, null);
            } else {
                statusBarInformationColor = c.getResources().getColor(R.color.black);
            }

            // Past the threshold the bar ends on the information colour; at or below it the target
            // is transparent.
            if (newY > STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL) {
                // Past the threshold - colour the status bar
                statusBarBottomColor = statusBarInformationColor;
            } else {
                // Above the threshold - transparent status bar
                statusBarBottomColor = c.getResources().getColor(R.color.transparent);
            }

            // The animation runs from transparent to the information colour when past the
            // threshold, and the reverse otherwise.
            int fromColour = newY > STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL ? c.getResources().getColor(R.color.transparent) : statusBarInformationColor;
            int toColour = newY > STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL ? statusBarInformationColor : c.getResources().getColor(R.color.transparent);

            // The returned flag decides whether the system UI flags below are updated for this
            // scroll step.
            boolean didSetColour = ViewUtils.animateColorChangeOnScroll(this.statusBarView, STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL, fromColour, toColour, oldY, newY);
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && didSetColour) {

                if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
                    // With the solid colour the light-status-bar flag switches to dark icons; both
                    // branches keep layout fullscreen and stable so content draws behind the
                    // status bar.
                    if (statusBarBottomColor == statusBarInformationColor) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            }
        }

        // Set suggestion bar
        if (this.suggestionBar != null && Math.abs(newY - oldY) > 5) {
            // Scrolling up shows the bar when canDisplaySuggestionBar allows it and tags the
            // display each time; scrolling down always hides it.
            if (newY < oldY) {
                if (canDisplaySuggestionBar(newY)) {
                    this.suggestionBar.handleVisibility(true);
                    if (viewModel != null) {
                        viewModel.tagSuggestionShown(suggestionBar.getSuggestedContent());
                    }
                } else {
                    this.suggestionBar.handleVisibility(false);
                }
            } else {
                this.suggestionBar.handleVisibility(false);
            }
        }
    }

    /**
     * Allows the bar while the bottom of the screen is above the first Taboola view; for example
     * scroll 1000 plus screen height 2000 gives 3000, allowed with Taboola at 3500 but not at
     * 2800.
     */
    private boolean canDisplaySuggestionBar(int currentScroll) {
        int currentPage = currentScroll + getResources().getDisplayMetrics().heightPixels;
        return this.innerTaboolaViewYPos == 0 || currentPage < this.innerTaboolaViewYPos;
    }

    /*** Taboola start ***/

    public TaboolaLoaderHelper getTaboolaLoaderHelper() {
        if (this.taboolaLoaderHelper == null) {
            this.taboolaLoaderHelper = new TaboolaLoaderHelper(getContext());
        }
        return this.taboolaLoaderHelper;
    }

    private void addTaboolaItems(@NonNull List<NativeItem> nativeItems) {
        // The subscription flag is set on the helper before any items are added, and is false when
        // the view model or its capabilities helper is missing.
        getTaboolaLoaderHelper().setHasSubscription(viewModel!=null&&viewModel.userCapabilitiesHelper!=null&&viewModel.userCapabilitiesHelper.handleHasSubscriber());
        for (NativeItem nativeItem : nativeItems) {
            // Each Taboola item in the list is added to the helper, including any it was already
            // given for an earlier list.
            if (nativeItem instanceof TaboolaItem) {
                getTaboolaLoaderHelper().addTaboolaItem((TaboolaItem) nativeItem);
                if(((TaboolaItem)nativeItem).index() == 0) {
                    firstTaboolaItem =((TaboolaItem)nativeItem);
                }
            }
        }
    }

    @Override
    public void taboolaDidFailAd(TaboolaWidget taboolaWidget, String s) {
        if (getUserVisibleHint()) {
            getTaboolaLoaderHelper().onLoadingComplete();
            if (this.firstTaboolaView == null) {
                // Keep the first Taboola view for the scroll metrics
                this.firstTaboolaView = getTaboolaLoaderHelper().getTaboolaView(firstTaboolaItem);
            }
        }
    }

    @Override
    public void taboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
        // Only the first callback that finds firstTaboolaView null sets it; later callbacks leave
        // it unchanged.
        if (getUserVisibleHint()) {
            getTaboolaLoaderHelper().onLoadingComplete();
            if (this.firstTaboolaView == null) {
                // Keep the first Taboola view for the scroll metrics
                this.firstTaboolaView = getTaboolaLoaderHelper().getTaboolaView(firstTaboolaItem);
            }
        }
    }

    @Override
    public void taboolaItemDidClick(TaboolaWidget taboolaWidget) {
    }

    @Override
    public void taboolaViewResized(TaboolaWidget taboolaWidget, int height) {
    }

    /*** Taboola end ***/

    public DfpAdLoaderHelper getAdLoaderHelper() {
        if (adLoaderHelper == null) {
            // Built with the current activity when first requested, including again after
            // onDestroyView has nulled it.
            adLoaderHelper = new DfpAdLoaderHelper(getActivity());
        }
        return adLoaderHelper;
    }
}
