package com.e_i.presse.view.detailcontent.webviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.DigitekaDetailPlayerAnalyticsWebInterface;
import com.e_i.presse.helpers.analytics.DigitekaPlayerAnalyticsWebInterface;
import com.e_i.presse.helpers.suggestion.MetricsForSuggestionBarWebInterface;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomChromeClient;
import com.e_i.presse.view.common.NoDataView;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.DetailCustomToolbar;
import com.e_i.presse.view.detailcontent.SuggestionBar;
import com.e_i.presse.view.melsadex.CustomWebViewClient;
import com.e_i.presse.view.melsadex.SyncWebViewMelsadexAdView;
import com.e_i.presse.view.utils.TemplateUtils;
import com.e_i.presse.view.utils.ViewUtils;
import com.taboola.android.api.TaboolaOnClickListener;

import java.util.ArrayList;
import java.util.List;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.AdSettings;
import tv.melsadex.sdk.android.InReadAdView;
import tv.melsadex.sdk.android.MelsadexListener;

public abstract class WebContentDetailFragment<T extends ContentDetailFragmentListener, VM extends WebContentDetailFragmentViewModel>
        extends FragmentBase<T>
        implements DetailCustomToolbar.Listener, SyncWebViewMelsadexAdView.Listener, View.OnClickListener, TaboolaOnClickListener  {

    // Internal links look like scheme://authority/path
    // example templatelink://comments/myPath
    public static final String INTERNAL_LINK_KEY = "templatelink";

    public static final String SHARE_LINK_KEY = "share";
    public static final String COMMENTS_LINK_KEY = "comments";
    public static final String SUBSCRIBE_LINK_KEY = "subscribe-actions";
    public static final String KEYWORDS_LINK_KEY = "keywords";
    public static final String READ_LATER_LINK_KEY="togglereadlater";
    public static final String ZOOM_LINK_KEY="changetextsize";

    public static final String RELATED_CONTENT_LINK_KEY="relatedContent";
    public static final String RELATED_CONTENT_READ_LATER_LINK_KEY="alireplustard";

    public static final String READ_LATER_TOGGLE_ICON_JS_BASE = "toggleReadLater(%1$s)";

    public static final String EXPAND_KEYWORD_KEY = "unfoldKeywords";

    public boolean isPreloaded = false;

    public final List<String> functionList = new ArrayList<>();

    // Default scroll level in pixels beyond which the action bar is shown
    public final static int ACTIONBAR_DEFAULT_DISPLAY_SCROLL_LEVEL = 1250;

    // Scroll level in pixels at which the status bar gets its color
    public final static int STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL = 150;

    // The displayed content
    public ContentBase content;

    // Content list handed over when the suggested content is opened
    public List<ContentLight> contentList;

    // The insider web view
    public ObservableWebView webView;
    public DetailCustomToolbar toolbar;
    public SuggestionBar suggestionBar;
    public NoDataView errorView;

    // Specialized viewmodel for webview content fragment
    public VM viewModel;

    // Loading view waiting for web page parsing
    public View loadingView;
    // Custom web view client to intercept some link and extract metrics
    public CustomWebViewClient webViewClient;
    // Class managing the sync between view and webview
    public SyncWebViewMelsadexAdView webViewHelperSynch;

    // The status bar view
    public View statusBarView;

    // The root layout containing the web view and the Melsadex ad view
    public ConstraintLayout layout;

    public InReadAdView adView;

    public int melsadexMaxWidthInPixel;

    public int melsadexMaxWidthInDp;

    // This boolean indicates if the webview is loading anything
    public boolean isWebViewLoading=true;

    /*
    This boolean indicates if the web view content has been loaded and can be updated,
    or if the content is empty due to the lazy loading most likely. If it is the case,
    it must be set as soon as a web view content is set.
     */
    public boolean isWebViewLoaded = false;

    /**
     * Two metrics reported by the page through SuggestionBarWebInterface; -2 means not reported
     * yet. Index 0 is used as a scroll threshold for the toolbar, index 1 as an upper bound for
     * showing the suggestion bar.
     */
    public final int[] metricsSuggestions = { -2, -2 };



    /**
     * Method called when the user click on the back button of the toolbar
     */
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

    /**
     * Method called when the user click on the read later button of the toolbar.
     */
    @Override
    public void userHasClickedOnReadLaterButton() {
        if (this.viewModel.getContent() != null) {
            this.listener.userHasClickedOnReadLaterButton(this.viewModel.getContent());
            this.viewModel.tagContentAddedToReadLaterList(this.viewModel.getContent());
            setReadLaterIcon();
        }
    }

    /**
     * Method called when the user click on subscribe button inside the toolbar or on the web page when in cut mode
     */
    @Override
    public void userHasClickedOnSubscribeButton() {
        if (this.listener != null && this.viewModel.getContent() != null) {
            AnalyticsHelper.tagClickOnSubscriptionInBottomBar(this.viewModel.getContent().getUrl());
            this.listener.userHasClickedOnSubscribeButton(this.viewModel.getContent().getUrl());
        }
    }

    /**
     * Method called when the user click on share button inside the toolbar
     */
    @Override
    public void userHasClickedOnShareButton() {
        if (this.viewModel != null && this.viewModel.getContent() != null) {
            // Create Share intent
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, this.viewModel.getContent().getTitle() + "\n" + this.viewModel.getContent().getUrl());

            // Launch system Sharing activity
            this.startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_label_title)));
        }
    }

    /**
     * Check whether the article view count should be incremented.
     * @return true if the view count should be incremented else false
     */
    public abstract boolean shouldIncrementViewCount();

    /**
     * Check whether the ads should be displayed.
     * @return true if Melsadex ad should be displayed else false
     */
    public abstract boolean shouldMelsadexBeDisplayed();

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null) {
            this.functionList.clear();

            // Get reference
            statusBarView = rootView.findViewById(R.id.status_bar_view);

            //Add the space occupied by the status bar in the height of the view ( actual for use in safari style )
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = com.e_i.presse.core.utils.ViewUtils.getStatusBarHeight(rootView.getContext());
            statusBarView.setLayoutParams(params);

            toolbar = rootView.findViewById(R.id.webview_toolbar);

            // Push the toolbar below the status bar
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            mlp.setMargins(0, com.e_i.presse.core.utils.ViewUtils.getStatusBarHeight(rootView.getContext()), 0, 0);
            toolbar.setLayoutParams(mlp);

            layout = rootView.findViewById(R.id.container);

            suggestionBar = rootView.findViewById(R.id.webview_suggestionbar);


            webView = rootView.findViewById(R.id.webview);
            loadingView = rootView.findViewById(R.id.loading_view);

            errorView = rootView.findViewById(R.id.error_view);

            TaboolaHelper.INSTANCE.registerWebview(getContext(), webView, this);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            /*
            * Interface used by the web view to report the video player analytics
            */

            ContentBase content;

            // The view model is usually still null here because it is created in
            // onActivityCreated, so the fragment's content field is the usual fallback.
            if (viewModel != null && viewModel.getContent() != null) {
                content = viewModel.getContent();
            } else {
                content = this.content;
            }
            final DigitekaPlayerAnalyticsWebInterface webInterface = new DigitekaDetailPlayerAnalyticsWebInterface(content);
            webView.addJavascriptInterface(webInterface, "AnalyticsWebInterface");

            /*
            * Interface used by the web view to give us some metric about the content
            */
            final MetricsForSuggestionBarWebInterface metricsWebInterface = new MetricsForSuggestionBarWebInterface(metricsSuggestions, getResources());
            webView.addJavascriptInterface(metricsWebInterface, "SuggestionBarWebInterface");

            // Add the client to process page metadata
            webViewClient = new CustomWebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isWebViewLoading=false;
                    // The player analytics function is queued last so it runs after every call
                    // that was deferred during loading.
                    functionList.add(webInterface.getJavaScriptFunctionForDigitekaPlayer());
                    if(!functionList.isEmpty() && webView != null){
                        synchronized (functionList){
                            for(String jsFunction : functionList){
                                executeJsFunction(jsFunction);
                            }
                            // Clearing after replay keeps each deferred call from running again on
                            // the next page load.
                            functionList.clear();
                        }
                    }
                    executeJsFunction(metricsWebInterface.getJavaScriptFunction());
                    setReadLaterIcon();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Any new navigation reopens the queue, so calls made during a reload wait for
                    // the new page.
                    isWebViewLoading=true;
                }

                // Every navigation inside the web view is cancelled and routed to handleLink, so
                // the page never leaves the loaded template.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    handleLink(url);
                    return true;
                }
            };
            webView.setWebViewClient(webViewClient);

            webView.setWebChromeClient(new CustomChromeClient(container, webView));

            // Toolbar button callbacks
            toolbar.setListener(this);

            // Opens the suggested content
            this.suggestionBar.setOnClickListener(this);

            // This listener listens to the scroll and handles the ActionBar transparency regarding scrollY
            this.webView.setOnScrollChangeListener(new ObservableWebView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // This piece of code handles the visual of the actionBar
                    handleScroll(oldScrollY, scrollY);
                }
            });

            // The max width displayable in pixels
            melsadexMaxWidthInPixel = (int) getResources().getDimension(R.dimen.normal_width_max_105);
            melsadexMaxWidthInDp = (int) (melsadexMaxWidthInPixel/getResources().getDisplayMetrics().density);

            if (getUserVisibleHint()) {
                TaboolaHelper.INSTANCE.fetchJsContent(webView);
            }

            if(content!= null && (content.getImages() == null || content.getImages().isEmpty())) {
                // Dark status bar icons when there is no header image
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Remove listeners
        this.toolbar.setListener(null);

        this.suggestionBar.setOnClickListener(null);

        TaboolaHelper.INSTANCE.unregisterWebView(webView);

        // The ad and its sync helper are created together, so a non-null adView implies a non-null
        // helper.
        if (adView != null) {
            adView.clean();
            webViewHelperSynch.clean();
            webViewHelperSynch = null;
            adView = null;
        }

        // Teardown order: detach clients and interfaces, blank the page, detach from the parent,
        // then destroy; destroy must come after removal from the view hierarchy.
        try {
            // Avoid memory leaks on the web view
            if (webView != null) {
                webViewClient = null;
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.removeJavascriptInterface("AnalyticsWebInterface");
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.setOnScrollChangeListener((ObservableWebView.OnScrollChangeListener) null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        catch(Exception e){
            // No recover by this point
            webView = null;
        }

        this.toolbar = null;
        this.suggestionBar = null;
        this.loadingView = null;
        this.statusBarView = null;
        this.errorView = null;
        this.layout = null;
        this.isWebViewLoaded = false;
        super.onDestroyView();
    }

    public void preloadWebView() {
        // Loads the last HTML value only once; displayContent sets isWebViewLoaded when it
        // actually loads.
        if (this.viewModel != null && !isWebViewLoaded) {
            displayContent(viewModel.getHtmlLiveData().getValue() );
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            if (webView != null) {
                TaboolaHelper.INSTANCE.fetchJsContent(webView);
            }

            preloadWebView();

            // The count is incremented on every transition to visible, so swiping back to a page
            // counts again.
            if (this.viewModel != null && this.shouldIncrementViewCount()) {
                this.viewModel.incrementContentViewCount(SessionData.isUserAuthenticated());
            }
        }
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    /**
     * Handle the visibility of the actionbar regarding the y value of the scroll
     * @param oldY Previous y level scrolled in pixel
     * @param newY Current y level scrolled in pixel
     */
    public void handleScroll (int oldY, int newY) {

        boolean canDisplayActionBar;

        // Handle the action bar visibility regarding scroll limit wanted
        if (this.toolbar != null && this.statusBarView != null) {
            /*
                The scroll limit allow the toolbar to be visible when carousel is completely stacked up
                otherwise it would be too early.
             */
            int scrollLimit = (this.metricsSuggestions[0] > 0) ? (this.metricsSuggestions[0] - this.statusBarView.getHeight()) : ACTIONBAR_DEFAULT_DISPLAY_SCROLL_LEVEL;

            canDisplayActionBar = newY > scrollLimit;

            if (canDisplayActionBar) {
                this.toolbar.handleActionBarVisibility(true);
            }
            else {
                this.toolbar.handleActionBarVisibility(false);
            }
        } else if( this.toolbar  != null) {
            this.toolbar.handleActionBarVisibility(false);
        }

        if (this.getContext() != null) {
            int Icolor;
            // Manage statusBarView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Icolor = getResources().getColor(R.color.white,null);
            } else {
                Icolor = getResources().getColor(R.color.black);
            }

            int endLevel, startLevel;

            // Both colors flip at the threshold so the animation runs from transparent to the bar
            // color when scrolling past 150 px, and back when returning above it.
            startLevel = (newY > STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL) ? getResources().getColor(R.color.transparent) : Icolor;
            endLevel = (newY > STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL) ? Icolor : getResources().getColor(R.color.transparent);

            boolean hasChanged;

            hasChanged = ViewUtils.animateColorChangeOnScroll(this.statusBarView,
                    STATUSBAR_DEFAULT_DISPLAY_SCROLL_LEVEL, startLevel, endLevel, oldY, newY);

            // Status bar icons are switched only when the animation reports a change, avoiding a
            // system UI update on every scroll event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasChanged) {
                // Dark icons are requested when the status bar turns opaque, light icons when it
                // goes transparent again.
                if (endLevel == Icolor && getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else if(getActivity() != null && getActivity().getWindow() != null){
                    getActivity().getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }

        // Scroll deltas of 5 px or less are ignored so jitter does not toggle the suggestion bar.
        if(this.suggestionBar!= null && (Math.abs(newY-oldY)) > 5){// small scroll ignored
            // Scrolling down (or no movement) always hides the bar; only scrolling up can show it.
            if(newY >= oldY){
                this.suggestionBar.handleVisibility(false);
            }
            else{
                 if (canDisplaySuggestionBar(newY)) {
                     this.suggestionBar.handleVisibility(true);
                     if (this.viewModel != null) {
                         this.viewModel.tagSuggestionShown(this.suggestionBar.getSuggestedContent());
                     }
                 }
                 else {
                     this.suggestionBar.handleVisibility(false);
                 }
            }
        }

    }

    /**
     * Check whether the suggestion bar could be displayed
     * It handles scroll limit.
     * @return true if it could be displayed else false.
     */
    private boolean canDisplaySuggestionBar (int scrollLevel) {
        // The bottom edge of the visible area is used: scroll offset plus screen height.
        int correctedScrollLevel = scrollLevel + getResources().getDisplayMetrics().heightPixels;

        // A negative metric (not reported) allows the bar; once reported, the bar shows only while
        // the visible bottom is above that value, and a value of 0 hides it.
        return (this.metricsSuggestions[1] > -1)
                ? this.metricsSuggestions[1] > 0 && correctedScrollLevel < this.metricsSuggestions[1]
                : true;
    }

    /**
     * Display the content in the web view
     * @param content HTML String that contains the full content (meta + body from webservices)
     */
    private void displayContent(String content) {
        // An empty or null HTML string shows the error view; the loading view is hidden in both
        // cases.
        if (!StringUtils.isEmpty(content)) {
            if (webView != null && viewModel.getContent() != null) {
                // Marks the web view as filled so preloadWebView does not load the same HTML
                // again.
                isWebViewLoaded = true;
                // The content URL is the base URL so relative links and resources in the template
                // resolve against the article.
                webView.loadDataWithBaseURL(viewModel.getContent().getUrl(), content, "text/html", "UTF-8", "");
                errorView.setVisibility(View.GONE);
            }
        } else if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observe the LiveData from viewmodel
        this.viewModel = createViewModel();

        if (getViewLifecycleOwner() != null) {

            this.viewModel.getViewCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer currentViewCount) {
                    if (currentViewCount != null && currentViewCount > ApplicationData.getMinimumNumberOfViews()) {
                        String formatViewCount = "'"
                                +  com.ei.utils.StringUtils.fillString(getString(R.string.content_label_number_of_views), String.valueOf(currentViewCount))
                                + "'";

                        executeJsFunction("refreshViewCount(" + formatViewCount + ")");
                    }
                }
            });

            this.viewModel.getHtmlLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String content) {
                    // HTML arriving while the page is off screen is held in the LiveData until the
                    // page becomes visible or preloading is requested.
                    if(getUserVisibleHint() || isPreloaded) {
                        displayContent(content);
                    }
                }
            });

            this.viewModel.getZoom().observe(getViewLifecycleOwner(), new Observer<Float>() {
                @Override
                public void onChanged(@Nullable Float aFloat) {

                    if (aFloat != null && getContext() != null) {
                        executeJsFunction("setHtmlCssClass('" + TemplateUtils.getDeviceAndZoomLevel(getContext().getResources().getBoolean(R.bool.is_tablet), aFloat) + "')");

                        if (webViewHelperSynch != null) {
                            webViewHelperSynch.updatePosition();
                        }
                    }
                }
            });

            this.viewModel.shouldHideSubscriptionButton().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean shouldBeHidden) {
                    if (shouldBeHidden != null) {
                        // The fragment's toolbar field is used directly; this observer is bound to
                        // the view lifecycle so it stops before onDestroyView clears toolbar.
                        WebContentDetailFragment.this.toolbar.setSubscriptionVisibility(shouldBeHidden);
                    }

                }
            });

            this.viewModel.getSuggestedContent().observe(getViewLifecycleOwner(), new Observer<ContentLight>() {
                @Override
                public void onChanged(ContentLight suggestedContentLight) {
                    if (suggestedContentLight != null) {
                        WebContentDetailFragment.this.suggestionBar.setSuggestedContent(suggestedContentLight);
                    }
                }
            });
        }

        // The ad is only built when the user is authorised, a placement id exists, the subclass
        // allows it and the view exists.
        if (SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isMelsadexAuthorised() && this.getView() != null
                && ApplicationData.hasMelsadexPlacementId() && shouldMelsadexBeDisplayed()) {
            adView = new InReadAdView(getContext());
            adView.setId(View.generateViewId());
            adView.setPid(ApplicationData.getMelsadexPlacementId());
            adView.setListener(new MelsadexListener() {
                @Override
                public void onAdFailedToLoad(AdFailedReason reason) {
                }

                @Override
                public void onAdLoaded(float placementY) {
                    if (webViewHelperSynch != null) {
                        webViewHelperSynch.updateSlot(placementY, melsadexMaxWidthInDp);
                        webViewHelperSynch.displayAd();
                    }
                }

                @Override
                public void onRatioUpdated(float v) {
                    if (webViewHelperSynch != null) {
                        // The reported ratio is reduced by 0.2 before the slot is resized.
                        webViewHelperSynch.updateSlot(v - 0.2f, melsadexMaxWidthInDp);
                    }
                }

                @Override
                public void closeAd() {
                    if (webViewHelperSynch != null) {
                        webViewHelperSynch.closeAd();
                    }
                }
            });

            // The ad view is inserted right after the web view so it draws above it; if the web
            // view is not found the index stays -1 and the ad is appended last.
            int indexOfWebView = -1;

            for (int i=0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) == webView) {
                    indexOfWebView = i + 1;
                }
            }

            // A 0x0 size with constraints to all four parent edges lets the ConstraintSet size the
            // ad, capped at melsadexMaxWidthInPixel.
            layout.addView(adView, indexOfWebView, new ConstraintLayout.LayoutParams(0,0));

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(layout);
            constraintSet.connect(adView.getId(), ConstraintSet.TOP, layout.getId(), ConstraintSet.TOP);
            constraintSet.connect(adView.getId(), ConstraintSet.LEFT, layout.getId(), ConstraintSet.LEFT);
            constraintSet.connect(adView.getId(), ConstraintSet.BOTTOM, layout.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(adView.getId(), ConstraintSet.RIGHT, layout.getId(), ConstraintSet.RIGHT);
            constraintSet.constrainMaxWidth(adView.getId(), melsadexMaxWidthInPixel);
            constraintSet.applyTo(layout);

            // Container the ad view is displayed in
            adView.setAdContainerView(layout);

            // The selector names the article paragraphs used to place the ad slot inside the page.
            webViewHelperSynch = new SyncWebViewMelsadexAdView(webView, adView, this, ".detail-article .textComponent > p");
            webViewClient.setWebViewHelperSynch(webViewHelperSynch);
        }

        // Increase view count of content
        // Only if fragment's view is created and fragment is visible to the user.
        if (getUserVisibleHint() && this.shouldIncrementViewCount()) {
            this.viewModel.incrementContentViewCount(SessionData.isUserAuthenticated());
        }
    }

    @Override
    public void onHelperReady(@NonNull ViewGroup viewGroup) {
        if (adView != null && this.viewModel != null && this.viewModel.getContent() != null && shouldMelsadexBeDisplayed()) {
            this.adView.setAdContainerView(viewGroup);

            // Load the ad on the main thread
            BaseApplication.getApplication().getAppExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        adView.load(new AdSettings.Builder()
                                .pageUrl(viewModel.getContent().getUrl())
                                .build()
                        );
                    }
                }
            });

        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_web_content_layout;
    }


    /**
     * Create the viewmodel according to the sub fragment implementation.
     * @return The generated model
     */
    public abstract VM createViewModel();

    /**
     * Handle intern links on web view template
     * @param link The link the user is clicking on
     */
    public void handleLink(String link) {
        if (this.listener != null && link != null && this.viewModel != null && this.viewModel.getContent() != null) {
            Uri uri = Uri.parse(link);

            if (!StringUtils.isEmpty(uri.getScheme()) && uri.getScheme().equals(INTERNAL_LINK_KEY)) {
                // Handle the link with the custom handler
                boolean hasBeenHandled = hasHandledLink(uri);

                if (!hasBeenHandled) {
                    int intendedPosition;
                    ContentLight relatedContent;
                    String[] pathSegments;
                    switch (uri.getAuthority() != null ? uri.getAuthority() : "") {
                        case COMMENTS_LINK_KEY:
                            this.listener.userHasClickedOnComments(this.viewModel.getContent());
                            break;
                        case SHARE_LINK_KEY:
                            this.userHasClickedOnShareButton();
                            break;
                        case SUBSCRIBE_LINK_KEY:
                            this.userHasClickedOnSubscribeButton();
                            break;
                        case ZOOM_LINK_KEY:
                            this.userHasClickedOnZoom();
                            break;
                        case READ_LATER_LINK_KEY:
                            this.userHasClickedOnReadLaterButton();
                            break;
                        case EXPAND_KEYWORD_KEY:
                            try {
                                AnalyticsHelper.tagClickOnUnfoldKeyword();
                            } catch (Exception e) {
                                // Do nothing
                            }
                            break;
                        case KEYWORDS_LINK_KEY:
                            try {
                                // Path like /3 becomes index 3; out-of-range or non-numeric paths
                                // are ignored.
                                intendedPosition = Integer.parseInt(uri.getPath().replace("/",""));
                                if (this.content != null && this.content.getKeywords() != null && intendedPosition >= 0 && intendedPosition < this.content.getKeywords().size()) {
                                    Keyword keyword = this.content.getKeywords().get(intendedPosition);
                                    AnalyticsHelper.tagClickOnKeyword(keyword);
                                    MenuListContent contentKeyword = new MenuListContent(keyword.getName(), null, null, keyword.getRelativeUrl());
                                    this.listener.userHasClickedOnKeyword(contentKeyword);
                                }
                            } catch (Exception e) {
                                // Parsing exception: Do nothing
                            }
                            break;
                        case RELATED_CONTENT_LINK_KEY:
                            try {
                                intendedPosition = Integer.parseInt(uri.getPath().replace("/",""));
                                if (this.content != null && this.content.getRelatedContents() != null && intendedPosition >= 0 && intendedPosition < this.content.getRelatedContents().size()) {
                                    relatedContent = this.content.getRelatedContents().get(intendedPosition);
                                    this.listener.userHasClickedOnRelatedContent(relatedContent);
                                }
                            } catch (Exception e) {
                                // Parsing exception: Do nothing
                            }
                            break;
                        case RELATED_CONTENT_READ_LATER_LINK_KEY:
                            try {
                                // Expects a path like /3/..., so at least two segments after the
                                // leading slash; segment 1 is the index.
                                pathSegments = uri.getPath().split("/");
                                if (pathSegments.length > 2) {
                                    intendedPosition = Integer.parseInt(pathSegments[1]);
                                    relatedContent = this.content.getRelatedContents().get(intendedPosition);
                                    this.listener.userHasClickedOnReadLaterButton(relatedContent);
                                    this.viewModel.tagRelatedContentAddedToReadLaterList(relatedContent);
                                }
                            } catch (Exception e) {
                                // Parsing exception: Do nothing
                            }
                            break;
                        default:
                            // Unknown authority
                            break;
                    }
                }
            } else {
                // Handle as a normal link
                this.listener.userHasClickedOnLink(uri.toString());
            }
        }
    }

    public abstract boolean hasHandledLink(Uri uri);

    /**
     * setReadLaterIcon : Sets the read later icon to toggle depending on whether the content is in the database or not (so called read later list)
     *                   Called once the web page has finished loading
     */
    private void setReadLaterIcon() {

        if (viewModel.content != null) {
            boolean isInList = BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(viewModel.content);
            executeJsFunction(getReadLaterToggleIconJs(isInList));

            if (this.toolbar != null) {
                this.toolbar.setReadLaterIconSelection(isInList);
            }
        }

    }
    /**
     * getReadLaterToggleIconJs : returns a JavaScript , allowing to toggle the read later icon
     * @param isInList whether the content is already saved to the list of Read later contents
     */
    private String getReadLaterToggleIconJs(boolean isInList){
       // Example: true produces toggleReadLater(1).
       return String.format(READ_LATER_TOGGLE_ICON_JS_BASE, (isInList ? "1" : "0"));
    }

    public void executeJsFunction(final String jsFunction) {
        // JavaScript is only evaluated once the page has finished loading; calls made before that,
        // or while the web view is missing, are queued in functionList and replayed in
        // onPageFinished, so order of queued calls is preserved.
        if (this.webView != null && !isWebViewLoading) {

            // evaluateJavascript must run on the thread that owns the web view; calls from other
            // threads are posted to the web view's handler instead.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                this.webView.evaluateJavascript(jsFunction, null);
            }
            else {
                this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(jsFunction, null);
                    }
                });
            }
        }
        else{
            this.functionList.add(jsFunction);
        }
    }

    @Override
    public boolean onItemClick(String category, String title, String url, boolean isOrganic) {
        if(listener != null) {
            listener.userHasClickedOnTaboolaContent(url, isOrganic);
        }
        // Returning false after notifying the listener.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.webview_suggestionbar:

                if (this.listener != null && this.suggestionBar != null && this.suggestionBar.getSuggestedContent() != null) {
                    this.viewModel.tagSuggestionOpening(this.suggestionBar.getSuggestedContent());
                    this.listener.userHasClickedOnSuggestedContent(this.suggestionBar.getSuggestedContent(), this.getUserPath(), contentList);
                }
            break;
        }
    }

    public int getAvailableWidth() {
        float density = getResources().getDisplayMetrics().density;
        int availableWidth;

        // Falls back to full screen width before the web view is measured; the result is in dp.
        if(webView != null && webView.getMeasuredWidth() !=0){
            availableWidth = webView.getMeasuredWidth();
        }
        else {
            availableWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        return (int) (availableWidth / density);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.webViewHelperSynch != null) {
            this.webViewHelperSynch.onConfigurationChanged();
        }
    }
}
