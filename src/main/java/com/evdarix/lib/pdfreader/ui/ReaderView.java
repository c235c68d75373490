/*
 * Hosts the page reader. It is a full-screen layout that waits for the current PdfReader to be
 * ready, then builds a pager of zoomable pages, a pull-down top panel with a black shade and, when
 * the summary has articles, a side navigator, a tab bar and an article pager. Every touch first
 * passes through dispatchTouchEvent, which feeds a gesture detector before the event reaches the
 * pages. The detector drags or flings the panel, highlights or opens media spots on tap, and
 * starts the article overlay on long press. Panel and article transitions run on ValueAnimators
 * and share state through fields such as pendingPanelY, articlesOpen and the browsing and touch
 * flags. onMeasure drives setup: the first known size runs initViews, and each size change runs
 * rebuildPages to recreate the pager and re-place the panels.
 */
package com.evdarix.lib.pdfreader.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.material.Material;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.spots.MediaSpot;
import com.evdarix.lib.pdfreader.model.summary.Article;
import com.evdarix.lib.pdfreader.stats.StatsListener;
import com.evdarix.lib.pdfreader.ui.articles.ArticleNavigatorView;
import com.evdarix.lib.pdfreader.ui.articles.ArticlesBar;
import com.evdarix.lib.pdfreader.ui.articles.ArticlesViewPager;
import com.evdarix.lib.pdfreader.ui.articles.overlay.ArticleOverlay;
import com.evdarix.lib.pdfreader.ui.audio.AudioPlayerView;
import com.evdarix.lib.pdfreader.ui.brightcove.BrightCoveActivity;
import com.evdarix.lib.pdfreader.ui.navigation.NavigationBar;
import com.evdarix.lib.pdfreader.ui.pages.PagesView;
import com.evdarix.lib.pdfreader.ui.panel.SectionsBar;
import com.evdarix.lib.pdfreader.ui.panel.TopPanel;
import com.evdarix.lib.pdfreader.ui.render.base.RenderView;
import com.evdarix.lib.pdfreader.ui.render.spots.SpotsRenderer;
import com.evdarix.lib.pdfreader.ui.slideshow.SlideshowView;
import com.evdarix.lib.pdfreader.ui.video.VideoPlayerView;
import com.evdarix.lib.pdfreader.ui.zoom.ZoomView;
import com.evdarix.lib.pdfreader.utils.ReaderUtils;
import com.evdarix.lib.pdfreader.utils.display.DisplayUtils;
import com.evdarix.lib.pdfreader.web.video.VideoWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Until initViews runs, the loading spinner is the only child. The layers, panel, shade, article
 * overlay and gesture detector are all assigned there, which is why dispatchTouchEvent checks
 * gestureDetector before it touches the panel-related fields.
 */
public class ReaderView extends FrameLayout {

    @NonNull
    public static final String TAG = ReaderView.class.getSimpleName();

    /**
     * Inset in pixels of the page navigation bar from the left and top: 20 dp, for example 60 px
     * at density 3. It is computed once, when the class loads, from the display metrics.
     */
    public static final int MARGIN = Math.round(20 * DisplayUtils.getDisplayMetrics().density);
    /**
     * Height in pixels of the article tab bar, and so the y offset of the article pager below it:
     * 54 dp, for example 162 px at density 3.
     */
    public static final int TAB_SIZE = Math.round(54 * DisplayUtils.getDisplayMetrics().density);

    /**
     * Spot types that get a pressed highlight in onDown.
     */
    @NonNull
    public static final List<String> MEDIA_TYPES = new ArrayList<String>() {{
        add("audio");
        add("video");
        add("video-youtube");
        add("slideshow");
        add("video-dailymotion");
        add("video-brightcove");
    }};

    /**
     * Spot types looked up under a single tap in onSingleTapUp, where each one has a case that
     * opens it.
     */
    @NonNull
    public static final List<String> ARTICLE_MEDIA_TYPES = new ArrayList<String>() {{
        add("audio");
        add("video");
        add("video-youtube");
        add("slideshow");
        add("video-dailymotion");
        add("link");
        add("html5");
        add("video-brightcove");
    }};

    /**
     * Spot types whose highlights flash and fade in animateRenderers after a tap that opened
     * nothing. It holds the same eight types as ARTICLE_MEDIA_TYPES in another order.
     */
    @NonNull
    public static final List<String> LINK_MEDIA_TYPES = new ArrayList<String>() {{
        add("link");
        add("video");
        add("video-youtube");
        add("video-dailymotion");
        add("slideshow");
        add("audio");
        add("html5");
        add("video-brightcove");
    }};
    /**
     * Width in pixels of the article navigator on tablets (210 dp), or -1 on other devices. Every
     * reader of this field treats -1 as "use the whole view width".
     */
    public final int articlesWidth;

    /**
     * Moves zoom view redraws back onto the thread that created the handler. animateRenderers
     * changes highlight alpha from a Timer thread, and View.invalidate must run on the UI thread.
     * The no-argument Handler constructor binds to the looper of the creating thread.
     */
    public static final class InvalidateHandler extends Handler
    {
        public final ZoomView zoomView;

        public InvalidateHandler(ZoomView zoomView)
        {
            this.zoomView = zoomView;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only messages that carry the marker value set in animateRenderers cause a redraw;
            // any other message is ignored.
            if(msg.arg1 == 42)
            {
                zoomView.invalidate();
            }
        }
    }


    /**
     * Last measured size in pixels. -1 means onMeasure has not run yet, which is how onMeasure
     * detects the first measure.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;

    /**
     * Reader captured at construction. It may be null, or it may become closed later, so most
     * paths check it before use.
     */
    @Nullable
    public PdfReader reader;

    @NonNull
    public ProgressBar loadingBar;

    @Nullable
    public PagesView pagesView;

    /**
     * Created in initViews and attached to each new PagesView in rebuildPages; it keeps
     * currentPageIndex and touchMode in step with the pager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TopPanel topPanel;
    /**
     * Full open height of the top panel in pixels: 220 dp on phones or 300 dp on tablets, plus the
     * sections bar height when sections are shown. At density 3 on a phone this is 660 px.
     */
    public int panelHeight;
    /**
     * Black view sized like the top panel. Its alpha runs from 1 when the panel is closed to 0
     * when it is fully open, so the panel is dimmed while it is only partly pulled.
     */
    public View shade;

    @Nullable
    public VideoWebView mediaWebView;

    @Nullable
    public SlideshowView slideshowView;
    public GestureDetector gestureDetector;
    public Runnable invalidateRunnable;
    /**
     * When false, ContentLayout withholds events from the pages so the pager does not scroll while
     * the panel is dragged, animating or open.
     */
    public boolean pagerTouchEnabled = true;
    /**
     * Cleared while articles are open. It gates both the gesture detector in dispatchTouchEvent
     * and the dispatch in OuterLayout.
     */
    public boolean browsingEnabled = true;
    public int currentPageIndex = 0;
    @Nullable
    public WebView webView;
    public ContentLayout pageContainer;
    public OuterLayout outerLayer;

    /**
     * Mirror of the ViewPager scroll state (idle, dragging or settling), updated by
     * pageChangeListener.
     */
    public int touchMode = 0;

    public NavigationBar pageNavigationBar;
    public ReadyCallback readyCallback;

    @Nullable
    public VideoPlayerView videoView;
    @Nullable
    public ArticlesViewPager articlesPager;
    /**
     * Set once the current gesture has been judged not to be a panel drag, or after a fling took
     * the drag over, so later onScroll calls for that gesture do nothing. Reset on up or cancel.
     */
    public boolean swipeHandled = false;
    /**
     * True while the current gesture drags the panel. Up or cancel then snaps the panel open or
     * shut.
     */
    public boolean swipeActive = false;
    /**
     * Set when a scroll closed an open panel, so the fling that ends that gesture does not act on
     * the panel again. Reset on down.
     */
    public boolean touchForwarded = false;
    /**
     * Y of pageContainer when a panel drag began; dragPanel adds the finger travel to it.
     */
    public float dragStartY;

    /**
     * Page offset and shade alpha computed by the panel animators but applied in the top panel's
     * layout-change listener, so the pages move in the same layout pass in which the panel takes
     * its new height. Float.MAX_VALUE means nothing is pending.
     */
    public float pendingPanelY = Float.MAX_VALUE;
    public float pendingPanelAlpha = Float.MAX_VALUE;

    /**
     * Current show or hide animation. cancelPanelAnimation nulls it, which is how isPanelAnimating
     * reads false once the animation ends.
     */
    public ValueAnimator panelAnimator;
    public ValueAnimator articlesAnimator = null;
    /**
     * Becomes true only when the open animation ends, and false as soon as closeArticles starts.
     */
    public boolean articlesOpen = false;
    /**
     * Whether the article pager covers the whole width instead of sitting beside the navigator.
     */
    public boolean articlesFullWidth = false;
    public ArticlesBar bottomBar;
    public ArticleOverlay articleOverlay = null;
    /**
     * Set when onDown highlighted a pressed media spot, so the detector's onTouchEvent clears that
     * highlight on the next ACTION_UP.
     */
    public boolean zoomTouchPending = false;
    /**
     * Cleared while a video, web or slideshow overlay is on screen, so the reader's gesture
     * callbacks fall back to default behaviour. dismissOverlay and removeSlideshow set it again.
     */
    public boolean gesturesEnabled = true;
    public ArticleNavigatorView articleNavigator;
    @Nullable
    public AudioPlayerView audioView;

    public ReaderView(Context context) {
        this(context, null, 0);
    }

    /**
     * Only computes fixed sizes and shows a spinner. The real view tree is built later by
     * initViews, once onMeasure knows the size and the reader is ready.
     */
    public ReaderView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Compute article panel width
        this.articlesWidth = Math.round(ReaderUtils.isTablet(context) ? 210 * DisplayUtils.getDisplayMetrics().density : -1);

        // Compute initial height of top panel and adjust default reader background
        this.panelHeight = Math.round((ReaderUtils.isTablet(context) ? 300 : 220) * DisplayUtils.getDisplayMetrics().density);
        this.setBackgroundColor(Color.BLACK);
        reader = PdfReader.getCurrentReader();
        // The sections bar counts toward the panel height only when the reader is open, sections
        // are enabled and the summary has at least one section.
        if (reader != null && !reader.isClosed() && reader.getConfiguration().areSectionsEnabled() && reader.getSummary() != null && reader.getSummary().getSections().size() > 0) {
            this.panelHeight += SectionsBar.getBarHeight();
        }

        // Init loading bar
        loadingBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        loadingBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // initViews removes the spinner again before it adds the real layers.
        addView(loadingBar);
	
}

	/**
	 * A closed reader swallows every event. Up and cancel end the gesture: the article overlay is
	 * cancelled, a panel drag snaps open or shut, and the swipe flags reset. Down clears
	 * touchForwarded. The event then feeds the detector and finally reaches the children as usual.
	 */
	@Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event)
    {
        if (reader != null && reader.isClosed())
        {
            return true;
        }
        // gestureDetector exists only after initViews, which creates articleOverlay before it.
        // articleOverlay is therefore non-null inside this block.
        if (browsingEnabled && gestureDetector != null) {

            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(articleOverlay.isActive()) articleOverlay.cancel();
                    if (swipeActive) snapPanel();
                    swipeHandled = false;
                    swipeActive = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchForwarded = false;
                    break;
                default:
                    // No-op
            }

            // The detector's return value is ignored, so its callbacks never stop the event from
            // reaching the children below.
            gestureDetector.onTouchEvent(event);
        }

        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Swallow framework dispatch errors
            return false;
        }
    }

    /**
     * Builds the detector that reads touches on the reader. Each callback falls back to the
     * default behaviour when gesturesEnabled is false.
     */
    private void initGestureDetector() {

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                if(!gesturesEnabled) return super.onDown(e);

                // The press highlight applies only when the pager is idle, articles exist and the
                // panel is closed.
                if(pagesView != null &&
                        touchMode == ViewPager.SCROLL_STATE_IDLE &&
                        isArticlesAvailable() && !isTopPanelShown()) {
                    ZoomView view = pagesView.getCurrentZoomView();
                    if(view != null) {
                        ZoomView.HitResult hit = view.hitTest(e.getX(), e.getY());
                        if(hit != null)
                        {
                            // hitTest maps the screen point to page coordinates. The first media
                            // spot under it is highlighted in the first SpotsRenderer found, keyed
                            // by the spot's hashCode.
                            MediaSpot mediaSpot = hit.page != null ? hit.page.getSpots().findSpotOfTypes(hit.point.x, hit.point.y, MEDIA_TYPES) : null;
                            if(mediaSpot != null) {
                                for (RenderView.Renderer renderer : view.getRenderers())
                                {
                                    if(renderer instanceof SpotsRenderer)
                                    {
                                        zoomTouchPending = true;
                                        ((SpotsRenderer) renderer).highlight(mediaSpot.hashCode(), true);
                                        view.invalidate();
                                        return super.onDown(e);
                                    }
                                }
                            }
                        }
                    }
                }

                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(!gesturesEnabled) return super.onScroll(e1, e2, distanceX, distanceY);

                if(articleOverlay.isActive()) articleOverlay.cancel();

                boolean startDrag = false;

                // distanceX and distanceY are the steps since the previous scroll event. A mostly
                // vertical, single-finger scroll at scale 1 that began below the panel's current
                // height becomes a panel drag. Anything else is marked handled and, if it began
                // below an open panel, closes that panel.
                if (swipeActive || swipeHandled) {
                    // no-op : Event handling for this gesture is done elsewhere
                } else if (Math.abs(distanceX) < Math.abs(distanceY) && e2.getPointerCount() == 1 && getCurrentZoomViewScale() == 1 && e1.getY() > topPanel.getLayoutParams().height) {
                    // Pager touches are blocked so the pages do not scroll sideways while the
                    // panel is pulled.
                    swipeActive = true;
                    startDrag = true;
                    setTouchEnabledOnPager(false);
                } else {
                    swipeHandled = true;
                    if (isTopPanelShown() && !isPanelAnimating()) {
                        if(e1.getY() > topPanel.getLayoutParams().height)
                        {
                            // Records the close so the fling at the end of this gesture leaves the
                            // panel alone.
                            touchForwarded = true;
                            hidePanel(false);
                        }
                    }
                }

                if (swipeActive) {
                    // e1 is the down event, so dragPanel receives the total finger travel, not
                    // just the last step.
                    dragPanel(startDrag, e1.getY(), e2.getY());
                }

                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if(!gesturesEnabled) return super.onFling(e1, e2, velocityX, velocityY);

                if(articleOverlay.isActive()) articleOverlay.cancel();

                // Event affects panel ?
                if ((Math.abs(velocityY) > Math.abs(velocityX)) && (e2.getPointerCount() == 1) && getCurrentZoomViewScale() == 1 && e1.getY() > topPanel.getLayoutParams().height && !touchForwarded) {
                    if (swipeActive) {
                        swipeHandled = true;
                        swipeActive = false;
                    }

                    // A vertical fling below the panel overrides any drag. The running animation
                    // stops, a downward fling (positive velocityY) opens the panel and any other
                    // fling closes it. Because swipeActive was cleared, the following up event
                    // skips snapPanel.
                    cancelPanelAnimation();
                    dragPanelBy(velocityY);
                }

                return false;
            }

            // A long press on a page with the panel closed starts the article overlay. An article
            // spot under the finger selects its own article, shown full screen in portrait.
            // Otherwise an article for the page is chosen when the summary lists any for it, and
            // if no article is found an empty overlay runs that opens nothing.
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if(!gesturesEnabled) return;
                if(touchMode != ViewPager.SCROLL_STATE_IDLE) return;

                if(isArticlesAvailable() && !isTopPanelShown()) {

                    ZoomView.HitResult hit = null;
                    if(pagesView != null && pagesView.getCurrentZoomView() != null)
                    {
                        hit = pagesView.getCurrentZoomView().hitTest(e.getX(), e.getY());
                    }

                    Article article = null;
                    if(hit != null) {
                        MediaSpot mainMediaSpot = hit.page != null ? hit.page.getSpots().findSpotOfType(hit.point.x, hit.point.y, "article") : null;
                        boolean openInFullscreen = false;
                        if(mainMediaSpot != null && reader != null && reader.getSummary() != null) {
                            article = reader.getSummary().getArticle(mainMediaSpot);
                            if(article != null) openInFullscreen = true;
                        }

                        if(article == null && reader != null && reader.getSummary() != null && reader.getSummary().getArticlesForPage(hit.page).length > 0) {
                            article = findArticleForPage(hit.page);
                        }

                        if(article != null) {
                            final Article foundArticle = article;
                            // Full screen needs a direct hit on an article spot in portrait.
                            // Full-width mode that is already in use also forces full width when
                            // the overlay completes.
                            final boolean fullScreen = openInFullscreen && DisplayUtils.isPortrait(ReaderView.this.getContext());
                            // The runnable opens the chosen article when the overlay completes.
                            // invalidateRunnable lets the overlay redraw whichever zoom view is
                            // current.
                            articleOverlay.prepare(ReaderView.this.getContext(), invalidateRunnable, new Runnable() {
                                @Override
                                public void run() {
                                    openArticle(isArticlesFullWidth() || fullScreen, foundArticle);
                                }
                            });
                        }
                        else
                        {
                            articleOverlay.prepareEmpty(ReaderView.this.getContext(), invalidateRunnable);
                        }
                        // The overlay is cancelled again by any later scroll, fling, up or cancel
                        // event, through dispatchTouchEvent and the callbacks above.
                        articleOverlay.start(e);
                    }
                }
            }

            // Handles a tap in priority order: close an open panel tapped below its edge; hide a
            // visible audio bar; open the first recognised spot under the tap; show a playing but
            // hidden audio bar; otherwise flash the highlights of the visible page's link and
            // media spots.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if(!gesturesEnabled) return super.onSingleTapUp(e);

                if(isTopPanelShown() && !swipeActive && !isPanelAnimating() && e.getY() > topPanel.getLayoutParams().height)
                {
                    hidePanel(false);
                    return false;
                }

                if(audioView != null && audioView.isShowing())
                {
                    audioView.hide();
                    return false;
                }

                if(touchMode == ViewPager.SCROLL_STATE_IDLE && !isTopPanelShown())
                {
                    ZoomView.HitResult hit = null;
                    if(pagesView != null && pagesView.getCurrentZoomView() != null)
                    {
                        hit = pagesView.getCurrentZoomView().hitTest(e.getX(), e.getY());
                    }

                    if(hit != null)
                    {
                        // A null page yields no spots. The loop returns on the first spot whose
                        // type has a case, so at most one spot is acted on per tap.
                        List<MediaSpot> mediaSpots = hit.page != null ? hit.page.getSpots().findSpotsOfTypes(hit.point.x, hit.point.y, ARTICLE_MEDIA_TYPES) : Collections.emptyList();

                        StatsListener statsListener = reader != null ? reader.getStatsListener() : null;
                        for(MediaSpot mediaSpot: mediaSpots) {
                            if(mediaSpot != null && mediaSpot.getType() != null)
                            {
                                switch (mediaSpot.getType())
                                {
                                    case "audio":
                                        if(mediaSpot.getUrl() != null)
                                        {
                                            if (audioView == null) {
                                                audioView = new AudioPlayerView(getContext());
                                            }

                                            // The audio file path is the material source path
                                            // joined with the spot URL minus its first six
                                            // characters.
                                            audioView.setAnchorView(ReaderView.this.getRootView());
                                            if (reader.getMaterial() != null) {
                                                // A null Locale makes String.format apply no
                                                // localization.
                                                audioView.play(String.format((java.util.Locale) null, "%s/%s", reader.getMaterial().getSource().getUri().getPath(), mediaSpot.getUrl().substring(6)));
                                            }
                                        }
                                        return false;
                                    case "video":
                                        if(mediaSpot.getUrl() != null)
                                        {
                                            if (videoView == null) {
                                                videoView = new VideoPlayerView(getContext());
                                            }

                                            if (reader.getMaterial() != null) {
                                                // Video files use the same path rule as audio: the
                                                // source path, a slash, then the spot URL after its
                                                // first six characters.
                                                videoView.setVideoURI(Uri.parse(String.format((java.util.Locale) null, "%s/%s", reader.getMaterial().getSource().getUri().getPath(), mediaSpot.getUrl().substring(6))));
                                            }

                                            videoView.play();
                                            // Local video, Dailymotion, slideshow and HTML5
                                            // content is shown by adding a view on top of
                                            // outerLayer and clearing gesturesEnabled.
                                            // dismissOverlay later removes the view and restores
                                            // gestures.
                                            outerLayer.addView(videoView);
                                            gesturesEnabled = false;

                                            if (statsListener != null) {
                                                statsListener.onOpenVideoBoxWithContentUrl(reader, mediaSpot.getUrl());
                                            }
                                        }
                                        return false;
                                    case "video-dailymotion":
                                        if(mediaWebView == null)
                                            mediaWebView = new VideoWebView(getContext());

                                        mediaWebView.loadUrl(mediaSpot.getUrl());
                                        outerLayer.addView(mediaWebView);
                                        gesturesEnabled = false;

                                        if (statsListener != null)
                                            statsListener.onOpenVideoBoxWithContentUrl(reader, mediaSpot.getUrl());
                                        return false;
                                    case "video-youtube":
                                        // YouTube and Brightcove videos open in other activities,
                                        // so gestures stay enabled here.
                                        if(reader.getActivity() != null)
                                            reader.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mediaSpot.getUrl())));

                                        if (statsListener != null)
                                            statsListener.onOpenVideoBoxWithContentUrl(reader, mediaSpot.getUrl());
                                        return false;
                                    case "slideshow":
                                        if(mediaSpot.getUrl() != null && reader.getMaterial() != null) {
                                            if (slideshowView == null) {
                                                slideshowView = new SlideshowView(getContext());
                                            }

                                            // The close button goes through removeSlideshow, the
                                            // same path that dismissOverlay uses first.
                                            slideshowView.setCloseButtonClickListener(ReaderView.this::removeSlideshow);

                                            slideshowView.load(reader.getMaterial().getSource().getUri().getPath(), mediaSpot.getUrl().substring(6));
                                            outerLayer.addView(slideshowView);
                                            gesturesEnabled = false;

                                            if (statsListener != null) {
                                                statsListener.onOpenSlideshowBoxWithResourceName(reader, mediaSpot.getUrl());
                                            }
                                        }
                                        return false;
                                    case "html5":
                                        // Get html5 folder
                                        File destFolder = mediaSpot.getHtml5Folder(getContext());
                                        // When getHtml5Folder returns null the tap ends without
                                        // opening anything.
                                        if (destFolder != null) {
                                        if (webView == null) {
                                            webView = new WebView(getContext());
                                            // JavaScript is switched on once, when the WebView is
                                            // first created, and the WebView is then reused.
                                            webView.getSettings().setJavaScriptEnabled(true);
                                        }

                                        // Loads the spot's index file as a local file URL inside
                                        // the resolved folder.
                                        webView.loadUrl("file://" + destFolder.getAbsolutePath() + "/" + mediaSpot.getIndexFile());
                                        outerLayer.addView(webView);
                                        gesturesEnabled = false;

                                        if (statsListener != null && mediaSpot.getResourcePath() != null) {
                                            // Stats receive only the file name of the resource
                                            // path.
                                            statsListener.onOpenHtml5BoxWithResourceName(reader, new File(mediaSpot.getResourcePath()).getName());
                                        }
                                    }
                                        return false;
                                    case "link":
                                        // An in-reader page link carries a one-based page number
                                        // after its 26-character prefix. For example, a link
                                        // ending in "/5" scrolls smoothly to page index 4.
                                        if(mediaSpot.getUrl() != null && mediaSpot.getUrl().startsWith("evdarix://reader/leafmode/"))
                                        {
                                            pagesView.showPage(Integer.valueOf(mediaSpot.getUrl().substring(26)) - 1, true);

                                        }
                                        else if(reader.getActivity() != null)
                                        {
                                            // Mail links go through ReaderUtils.createMailIntent;
                                            // an encoding failure is printed and nothing opens.
                                            // Any other URL opens with a generic view intent.
                                            if (mediaSpot.getUrl().toLowerCase().startsWith("mailto:")) {
                                                try {
                                                    Intent intent = ReaderUtils.createMailIntent(mediaSpot.getUrl());
                                                    reader.getActivity().startActivity(intent);
                                                } catch (UnsupportedEncodingException uee) {
                                                    uee.printStackTrace();
                                                }
                                            }
                                            else {
                                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                                viewIntent.setData(Uri.parse(mediaSpot.getUrl()));
                                                reader.getActivity().startActivity(viewIntent);
                                            }
                                        }
                                        // Link stats are reported even when no activity was
                                        // available to open the link.
                                        if (statsListener != null) statsListener.onOpenLinkBoxWithContentUrl(reader, mediaSpot.getUrl());
                                        return false;
                                    case "video-brightcove":
                                        if(reader.getActivity() != null)
                                        {
                                            // The Brightcove activity receives the spot's API key,
                                            // and the spot URL as the video id.
                                            Intent intent = new Intent(getContext(), BrightCoveActivity.class);
                                            intent.putExtra("EXTRA_API_KEY", mediaSpot.getApiKey());
                                            intent.putExtra("EXTRA_VIDEO_ID", mediaSpot.getUrl());
                                            reader.getActivity().startActivity(intent);
                                        }

                                        if (statsListener != null) statsListener.onOpenVideoBoxWithContentUrl(reader, mediaSpot.getUrl());
                                        return false;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }

                // Reached only when no spot handled the tap.
                if(audioView != null && audioView.isPlaying() && !audioView.isShowing())
                {
                    audioView.show();
                    return false;
                }

                animateRenderers();

                return false;
            }
        }) {
            // Wraps the detector so that an ACTION_UP following a highlighted press clears the
            // highlight in every SpotsRenderer of the current zoom view before normal detection
            // runs.
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if(!gesturesEnabled) return super.onTouchEvent(event);

                if(event.getActionMasked() == MotionEvent.ACTION_UP && zoomTouchPending
                        && pagesView != null && pagesView.getCurrentZoomView() != null)
                {
                    for (RenderView.Renderer renderer : pagesView.getCurrentZoomView().getRenderers())
                    {
                        if(renderer instanceof SpotsRenderer)
                        {
                            ((SpotsRenderer) renderer).clearHighlight();
                            pagesView.getCurrentZoomView().invalidate();
                        }
                    }
                    zoomTouchPending = false;
                }

                return super.onTouchEvent(event);
            }
        };
    }

    private boolean isArticlesAnimating()
    {
        // Reads false as soon as cancelArticlesAnimation has nulled the field.
        return articlesAnimator != null && articlesAnimator.isRunning();
    }

    private boolean isPanelAnimating()
    {
        return panelAnimator != null && panelAnimator.isRunning();
    }

    private boolean isTopPanelShown() {
        // The panel counts as shown whenever it is visible, including during an animation or a
        // drag.
        return topPanel.getVisibility() == VISIBLE;
    }

    private void setTouchEnabledOnPager(boolean touchEnabledOnPager) {
        pagerTouchEnabled = touchEnabledOnPager;
    }


    /**
     * Returns 1 when there is no pager or no zoom view, so panel gestures still work before any
     * page exists.
     */
    public float getCurrentZoomViewScale()
    {
        ZoomView view = null;
        if(pagesView != null)
        {
            view = pagesView.getCurrentZoomView();
        }

        return view != null ? view.getScale() : 1.0f;
    }

    private int getTopMargin() {
        // Uses the current page's margin, because the panel offsets depend on how much empty space
        // sits above that page.
        return computePageTopMargin(getCurrentPageIndex());
    }

    /**
     * Fits the page inside viewWidth by viewHeight while keeping its aspect ratio, then returns
     * half the leftover height rounded up. Example: a 1080x1920 view and a 600x800 page give scale
     * min(1.8, 2.4) = 1.8, a page height of 1440 and a margin of ceil(240) = 240. Returns 0
     * without a reader, material or page at that index.
     */
    private int computePageTopMargin(int pageIndex) {
        if (reader != null && reader.getMaterial() != null) {
            Page page = reader.getMaterial().getPage(pageIndex);
            if (page == null) {
                return 0;
            }

            // Vertical space left above the page once fitted in the view
            float scale = Math.min(viewWidth * 1f / page.getWidth(), viewHeight * 1f / page.getHeight());
            float pageHeight = page.getHeight() * scale;
            return (int) Math.ceil((viewHeight - pageHeight) * 0.5f);
        }
        return 0;
    }

    /**
     * Opens the panel if the pages are pulled at least halfway to their open offset. With
     * panelHeight 660 and a top margin of 240 the open offset is 420, so a release at Y 210 or
     * more opens the panel.
     */
    private void snapPanel() {
        int topMargin = getTopMargin();

        if (pageContainer.getY() >= ((float) panelHeight - topMargin) / 2f) {
            showPanel(false);
        } else {
            hidePanel(false);
        }
    }

    /**
     * Clears the field and strips the listeners before cancelling. The end listener, which also
     * calls this method, then does not run on the cancel, and a newer animation is unaffected.
     */
    private void cancelArticlesAnimation() {
        ValueAnimator anim = articlesAnimator;
        if(anim != null) {
            articlesAnimator = null;
            anim.removeAllListeners();
            anim.removeAllUpdateListeners();
            anim.cancel();
        }
    }

    /**
     * The listeners are removed before cancel so that a hide animation's end listener does not
     * apply the closed state. The cancelled animator's last frame stays on screen, and the next
     * animation starts from the current position.
     */
    private void cancelPanelAnimation() {
        ValueAnimator anim = panelAnimator;
        if (anim != null) {
            anim.removeAllListeners();
            panelAnimator.removeAllUpdateListeners();
            panelAnimator.cancel();
            panelAnimator = null;
        }
    }

    /**
     * Replaces the PagesView for the current size while keeping the current page index. It then
     * places the panel, navigation bar and article views in their closed or open positions for
     * that size. It runs on every size change once the reader is ready.
     */
    private void rebuildPages() {

        // Close current pages view
        final int currentPageIndex = getCurrentPageIndex();
        if(pagesView != null)
        {
            pageContainer.removeView(pagesView);
            pagesView.removeOnPageChangeListener(pageChangeListener);
            pagesView.release();
            pagesView = null;
        }

        // Create new pages view
        if(reader != null) {
            // Two pages side by side only in landscape, and only when the configuration allows
            // double pages.
            final boolean useDoublePage = viewWidth > viewHeight && reader.getConfiguration().isDoublePage();
            pagesView = new PagesView(getContext(), reader, useDoublePage, currentPageIndex);
            pagesView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
            pagesView.addOnPageChangeListener(pageChangeListener);
            pageContainer.addView(pagesView);
        }

        if (pageNavigationBar != null) {
            pageContainer.removeView(pageNavigationBar);
        }
        // The navigation bar is recreated on every rebuild, even when there is no reader.
        pageNavigationBar = new NavigationBar(getContext(), reader);
        pageContainer.addView(pageNavigationBar);

        // Keeps the panel and shade above the page layer in outerLayer's drawing order.
        topPanel.bringToFront();
        shade.bringToFront();

        // Reset panels position
        cancelPanelAnimation();
        // All panel state is discarded: the pages return to Y 0, the panel and shade collapse to
        // zero height and hide, and pager touches are allowed again.
        pendingPanelY = Float.MAX_VALUE;
        pendingPanelAlpha = Float.MAX_VALUE;
        pageContainer.setY(0);
        topPanel.setVisibility(GONE);
        topPanel.getLayoutParams().height = 0;
        shade.setVisibility(GONE);
        shade.getLayoutParams().height = 0;
        setTouchEnabledOnPager(true);
        pageNavigationBar.setX(ReaderView.MARGIN);
        // The bar sits MARGIN from the left edge and MARGIN below the top margin computed for page
        // index 1.
        pageNavigationBar.setY(ReaderView.MARGIN + computePageTopMargin(1));

        // Setup articles view
        if (isArticlesAvailable()) {

            // barWidth is the navigator width, which is the whole view on phones. scrollWidth is
            // the space left of the pager and tab bar: zero in portrait or full-width mode,
            // otherwise barWidth, so in tablet landscape the pager sits beside the navigator.
            // Closed views are parked at x = viewWidth, and the navigator at x = -barWidth.
            int barHeight = TAB_SIZE;
            final int barWidth = (articlesWidth == -1 ? viewWidth : articlesWidth);
            int scrollWidth = articlesFullWidth || DisplayUtils.isPortrait(getContext()) ? 0 : barWidth;

            if(articlesPager != null)
            {
                articlesPager.getLayoutParams().width = viewWidth - scrollWidth;
                articlesPager.getLayoutParams().height = viewHeight - barHeight;

                if(articlesOpen)
                {
                    articlesPager.setX(scrollWidth);
                }
                else
                {
                    articlesPager.setX(viewWidth);
                }

                articlesPager.setY(barHeight);
                articlesPager.requestLayout();
            }

            bottomBar.getLayoutParams().width = viewWidth - scrollWidth;
            bottomBar.getLayoutParams().height = barHeight;
            if(articlesOpen)
            {
                bottomBar.setX(scrollWidth);
            }
            else
            {
                bottomBar.setX(viewWidth);
            }

            bottomBar.setY(0);

            articleNavigator.getLayoutParams().width = barWidth;
            articleNavigator.getLayoutParams().height = viewHeight;
            if(articlesOpen && !articlesFullWidth)
            {
                articleNavigator.setX(0);
            }
            else
            {
                articleNavigator.setX(-barWidth);
            }
            articleNavigator.setY(0);
        }
    }

    public boolean isArticlesAvailable() {

        return reader != null &&
                reader.getConfiguration().isArticlesModeEnabled() &&
                reader.getSummary() != null &&
                reader.getSummary().hasArticles();
    }

    private void onReset() {

    }

    public boolean isArticlesFullWidth()
    {
        return articlesFullWidth;
    }

    public boolean isArticlesOpen()
    {
        return articlesOpen;
    }


    /**
     * Over 400 ms, slides the navigator off to the left and the pager and tab bar off to the
     * right, while scaling outerLayer back to 1. PDF browsing is re-enabled only when the
     * animation ends. articlesOpen is cleared at once, so a second call returns early.
     */
    public void closeArticles()
    {
        if(!isArticlesAvailable()) return;
        if(!articlesOpen) return;

        articlesOpen = false;

        if(isArticlesAnimating())
        {
            cancelArticlesAnimation();
        }

        int barWidth = this.articlesWidth == -1 ? viewWidth : articlesWidth;

        if(articleNavigator != null && articlesPager != null && bottomBar != null)
        {
            final float startX = articleNavigator.getX();
            final float startX1 = articlesPager.getX();
            final float startX2 = bottomBar.getX();
            final float zoomStart = outerLayer.getScaleX();
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).clone();
            articlesAnimator = animator;

            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();

                    // Moves from startX to -barWidth: at progress 1, startX - (barWidth + startX)
                    // = -barWidth.
                    articleNavigator.setX(startX - (barWidth + startX)*progress);

                    // In portrait side mode the pager and bar jump straight off screen instead of
                    // sliding.
                    if (DisplayUtils.isPortrait(getContext()) && !articlesFullWidth) {
                        articlesPager.setX(viewWidth);
                        bottomBar.setX(viewWidth);
                    } else {
                        articlesPager.setX(startX1 + (viewWidth - startX1) * progress);
                        bottomBar.setX(startX2 + (viewWidth - startX1) * progress);
                    }

                    // Interpolates outerLayer's scale from its current value back to 1, keeping
                    // the X and Y scale equal.
                    outerLayer.setScaleX(zoomStart + (1 - zoomStart)*progress);
                    outerLayer.setScaleY(outerLayer.getScaleX());
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    setPdfBrowsingEnabled(true);
                    // Only the animator still recorded in articlesAnimator clears itself, so a
                    // newer animation is left alone.
                    if(animator == articlesAnimator)
                    {
                        cancelArticlesAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();

            // The visible article WebView is paused as soon as closing starts, not when the slide
            // ends.
            WebView view = articlesPager.getCurrentArticleWebView();
            if(view != null) view.onPause();

            if(bottomBar != null)
            {
                bottomBar.reset();
            }
        }
    }

    public void resetBottomBar()
    {
        if(bottomBar != null)
        {
            bottomBar.reset();
        }
    }

    public void togglePanel()
    {
        if(isTopPanelShown())
        {
            hidePanel(false);
        }
        else
        {
            showPanel(false);
        }
    }

    /**
     * Opens the panel over 200 ms, or 140 ms when fast. The panel and shade heights are set on
     * each frame, while the page Y and shade alpha go through pendingPanelY and pendingPanelAlpha
     * and are applied in the panel's layout-change listener. The pages move down by panelHeight
     * minus the page's top margin, because that much empty space already sits above the fitted
     * page.
     */
    public void showPanel(boolean fast) {

        // Cancel previous animation
        if (isPanelAnimating()) {
            cancelPanelAnimation();
        }

        // Pager touches stay off while the panel is open; only hidePanel and rebuildPages turn
        // them back on.
        setTouchEnabledOnPager(false);

        // Start animating panel in
        topPanel.setVisibility(VISIBLE);
        shade.setVisibility(VISIBLE);
        final int topMargin = getTopMargin();
        final float startY = pageContainer.getY();
        final float startHeight = topPanel.getLayoutParams().height;
        final float startAlpha = shade.getAlpha();
        panelAnimator = ValueAnimator.ofFloat(0f, 1f).clone();
        panelAnimator.setDuration(fast ? 140 : 200);
        panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();

                pendingPanelY = startY + (panelHeight - topMargin - startY) * factor;
                pendingPanelAlpha = startAlpha - startAlpha * factor;

                topPanel.getLayoutParams().height = Math.round(startHeight + (panelHeight - startHeight) * factor);
                shade.getLayoutParams().height = Math.round(startHeight + (panelHeight - startHeight) * factor);

                topPanel.requestLayout();
                shade.requestLayout();
            }
        });

        panelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end listener nulls panelAnimator only if it still holds this animation.
                if(animator == panelAnimator)
                {
                    cancelPanelAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        panelAnimator.start();
        pageNavigationBar.onPanelShown();
    }


    /**
     * Closes the panel over 200 ms, or 140 ms when fast. The pages return to Y 0, the shade alpha
     * rises to 1, and both heights shrink toward the top margin. The end listener then hides both
     * views and re-enables pager touches. A panel that is not visible only has pager touches
     * re-enabled.
     */
    public void hidePanel(boolean fast) {
        if (topPanel.getVisibility() != VISIBLE) {
            setTouchEnabledOnPager(true);
            return;
        }

        // Cancel previous animation
        if (isPanelAnimating()) {
            cancelPanelAnimation();
        }

        setTouchEnabledOnPager(false);

        // Animate panel out
        final int topMargin = getTopMargin();
        final float startY = pageContainer.getY();
        final float startHeight = topPanel.getLayoutParams().height;
        final float startAlpha = shade.getAlpha();
        panelAnimator = ValueAnimator.ofFloat(0f, 1f);
        panelAnimator.setDuration(fast ? 140 : 200);
        panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();

                // The final frame is skipped here because the end listener sets the closed state
                // directly.
                if (factor < 1f) {
                    pendingPanelY = startY - startY * factor;
                    pendingPanelAlpha = startAlpha + (1 - startAlpha) * factor;
                    topPanel.getLayoutParams().height = Math.round(startHeight + (topMargin - startHeight) * factor);
                    shade.getLayoutParams().height = Math.round(startHeight + (topMargin - startHeight) * factor);
                    topPanel.requestLayout();
                    shade.requestLayout();
                }
            }
        });

        panelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(animator == panelAnimator)
                {
                    cancelPanelAnimation();
                }

                setTouchEnabledOnPager(true);
                pendingPanelY = Float.MAX_VALUE;
                pendingPanelAlpha = Float.MAX_VALUE;
                topPanel.getLayoutParams().height = topMargin;
                shade.getLayoutParams().height = topMargin;
                topPanel.setVisibility(GONE);
                shade.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        panelAnimator.start();

        // In power save mode, put the pages back in place immediately
        if(Build.VERSION.SDK_INT > 20) {
            // isPowerSaveMode exists from API level 21, hence the version check.
            PowerManager pMan = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
            if (pMan != null && pMan.isPowerSaveMode())
            {
                pageContainer.setY(0);
            }
        }

        pageNavigationBar.onPanelHidden();
    }

    /**
     * Moves the pages to the drag start plus the finger travel, clamped between 0 and the open
     * offset. The panel and shade are sized to the top margin plus the travel, capped at
     * panelHeight. Example: panelHeight 660, top margin 240, a drag from Y 500 to 700 starting
     * closed puts the pages at 200, gives a panel height of 440 and a shade alpha of 1 - 200/420,
     * about 0.52.
     */
    private void dragPanel(boolean startDrag, float startY, float currentY) {
        if (startDrag) {
            // A drag cannot begin while the panel animates; the gesture is then marked handled and
            // ignored.
            if (isPanelAnimating()) {
                swipeHandled = true;
                swipeActive = false;
                return;
            }
            dragStartY = pageContainer.getY();
        }

        int topMargin = getTopMargin();
        float y = Math.min(panelHeight - topMargin, Math.max(0f, dragStartY + currentY - startY));
        pageContainer.setY(y);

        if (y > 0f) {
            topPanel.setVisibility(VISIBLE);
            topPanel.getLayoutParams().height = Math.round(Math.max(0f, Math.min(panelHeight, topMargin + Math.max(0f, dragStartY + currentY - startY))));
            topPanel.requestLayout();
            shade.setVisibility(VISIBLE);
            shade.getLayoutParams().height = topPanel.getLayoutParams().height;
            shade.setAlpha(1f - Math.max(0f, Math.min(1f, (topPanel.getLayoutParams().height - topMargin) * 1f / (panelHeight - topMargin))));
            shade.requestLayout();
        } else {
            topPanel.setVisibility(GONE);
            topPanel.getLayoutParams().height = topMargin;
            shade.setVisibility(GONE);
            shade.getLayoutParams().height = topMargin;
        }

        // The navigation bar switches at the same halfway point that snapPanel uses.
        if (y >= ((float) panelHeight - topMargin) / 2f) {
            pageNavigationBar.onPanelShown();
        } else {
            pageNavigationBar.onPanelHidden();
        }
    }

    /**
     * Drives setup from size changes. The first real size calls initViews, and every size change
     * calls rebuildPages. If the reader is not ready, both are queued with addOnReadyRunnable and
     * followed by requestLayout. Any error is logged and the view still reports the full spec
     * size, so layout carries on.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // A closed reader just takes the spec size and builds nothing.
            if (reader != null && reader.isClosed()) {

                setMeasuredDimension(width, height);
                return;
            }

            // Read before viewWidth is overwritten, so the queued runnable still knows this was
            // the first measure.
            final boolean firstMeasure = viewWidth == -1;
            if (width != viewWidth || height != viewHeight) {

                viewWidth = width;
                viewHeight = height;

                if (reader != null && reader.isReady()) {
                    if (firstMeasure) {
                        initViews();
                    }

                    rebuildPages();
                } else {
                    reader.addOnReadyRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The reader may be closed by the time it becomes ready.
                            if(reader == null || reader.isClosed()) return;

                            try
                            {
                                if (firstMeasure) {
                                    initViews();
                                }

                                rebuildPages();
                                requestLayout();
                            }
                            catch (Throwable e)
                            {
                                Log.e(ReaderView.TAG, "Error when initializing reader view", e);
                            }
                        }
                    });
                }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (Throwable t)
        {
            Log.e(ReaderView.TAG, "Error when measuring reader view", t);

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    private void setPdfBrowsingEnabled(boolean browsingEnabled) {
        this.browsingEnabled = browsingEnabled;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Ignores the same index, missing material, or an index at or past the page count. Otherwise
     * it updates the top panel and the pager with the new page.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        if(reader != null && this.currentPageIndex != currentPageIndex)
        {
            if(reader.getMaterial() != null && currentPageIndex < reader.getMaterial().getPages().length)
            {
                this.currentPageIndex = currentPageIndex;

                Page page = reader.getMaterial().getPages()[currentPageIndex];
                topPanel.setCurrentPage(page);
                if(pagesView != null)
                {
                    pagesView.setCurrentPage(page);
                }
            }
        }
    }

    /**
     * Closes one overlay per call, in this order: the slideshow; the Dailymotion web view, leaving
     * its fullscreen first if needed; the video player; the HTML5 web view, going back in its
     * history first if possible. Returns true when it consumed the action. Releasing the audio
     * player returns false.
     */
    public boolean dismissOverlay() {
        if (removeSlideshow()) {
            return true;
        }
        if (mediaWebView != null && mediaWebView.getParent() != null) {
            if (mediaWebView.isFullscreen()) {
                mediaWebView.exitFullscreen();
            }
            else
            {
                // Reset the WebView
                mediaWebView.loadUrl("");
                outerLayer.removeView(mediaWebView);
            }
            // Gestures return even when only fullscreen was left and the web view stays attached.
            gesturesEnabled = true;
            return true;
        }
        if (videoView != null && videoView.getParent() != null) {
            outerLayer.removeView(videoView);
            gesturesEnabled = true;
            return true;
        }
        if (webView != null && webView.getParent() != null) {

            if (webView.canGoBack()) {
                webView.goBack();
            }
            else
            {
                outerLayer.removeView(webView);
                gesturesEnabled = true;
            }
            return true;
        }
        if (audioView != null) {
            audioView.release();
            audioView = null;
            return false;
        }

        return false;
    }

    /**
     * True only when an attached slideshow was removed and gestures were restored.
     */
    private Boolean removeSlideshow() {
        if (slideshowView != null && slideshowView.getParent() != null) {
            outerLayer.removeView(slideshowView);
            gesturesEnabled = true;
            return true;
        }

        return false;
    }

    /**
     * Gathers the link and media spots of the visible page, or of both pages in double-page mode,
     * and starts a Timer for each SpotsRenderer that fades their highlights. Returns whether any
     * fade was started.
     */
    private boolean animateRenderers() {
        if (pagesView == null) {
            return false;
        }

        ZoomView zoomView = pagesView.getCurrentZoomView();
        if (zoomView == null) {
            return false;
        }

        List<MediaSpot> mediaSpots;
        if (zoomView.getFirstPage() != null) {
            mediaSpots = zoomView.getFirstPage().getSpots().getSpotsOfTypes(LINK_MEDIA_TYPES);
        } else {
            mediaSpots = new ArrayList<>();
        }
        if (zoomView.isDoublePage() && zoomView.getSecondPage() != null) {
            mediaSpots.addAll(zoomView.getSecondPage().getSpots().getSpotsOfTypes(LINK_MEDIA_TYPES));
        }

        // Spots are identified to the renderer by hashCode, the same key that onDown uses for the
        // press highlight.
        final int[] spotIds = new int[mediaSpots.size()];
        for (int i = 0; i < mediaSpots.size(); i++) {
            spotIds[i] = mediaSpots.get(i).hashCode();
        }

        boolean animated = false;
        if (mediaSpots.size() > 0) {
            // Created on the calling thread, to which the Timer posts its redraw requests.
            final InvalidateHandler handler = new InvalidateHandler(zoomView);
            for (RenderView.Renderer renderer : zoomView.getRenderers()) {
                if (renderer instanceof SpotsRenderer) {
                    // Fade the spots highlight out, step by step
                    new Timer().schedule(new TimerTask() {
                        // Alpha steps through 60, 55, ... 0 every 83 ms. That is 13 runs over
                        // about one second, and the run with alpha 0 cancels the task after
                        // drawing.
                        public int alpha = 60;

                        @Override
                        public void run() {
                            if (alpha == 0) {
                                cancel();
                            }
                            ((SpotsRenderer) renderer).fadeHighlights(spotIds, Color.BLACK, alpha);
                            alpha -= 5;
                            Message message = handler.obtainMessage();
                            message.arg1 = 42;
                            handler.sendMessage(message);
                        }
                    }, 0L, 83L);
                    animated = true;
                }
            }
        }
        return animated;
    }


    /**
     * Builds the view tree once. outerLayer holds pageContainer, then the top panel, then the
     * shade, so later children draw on top. The article pager, tab bar and navigator are added to
     * this view directly, outside outerLayer, so its scaling and touch filter do not affect them.
     * The page listener and gesture detector are created before any pages exist, and readyCallback
     * fires at the end.
     */
    private void initViews() {
        if (reader == null || reader.isClosed()) {
            return;
        }

        removeView(loadingBar);

        onReset();
        this.setBackgroundColor(Color.BLACK);
        // Redraws whichever zoom view is current when it runs, so it stays valid after the pager
        // moves to another page.
        invalidateRunnable = new Runnable() {
            @Override
            public void run() {
                if(pagesView != null && pagesView.getCurrentZoomView() != null)
                {
                    pagesView.getCurrentZoomView().invalidate();
                }
            }
        };

        articleOverlay = new ArticleOverlay();


        outerLayer = new OuterLayout(getContext());
        outerLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(outerLayer);

        // Layer holding the pages, moved down when the top panel opens
        pageContainer = new ContentLayout(getContext());
        pageContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        outerLayer.addView(pageContainer);


        // Create top panel
        topPanel = new TopPanel(getContext(), reader, panelHeight);
        // Starts at zero height; showPanel and dragPanel grow it.
        topPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        topPanel.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v2, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
                // Apply positioning and scaling values that were not set immediately due to defered measuring
                if (pendingPanelY != Float.MAX_VALUE) {
                    final float y = pendingPanelY;
                    // Each pending value is reset before it is applied, so it is used only once.
                    pendingPanelY = Float.MAX_VALUE;
                    pageContainer.setY(y);
                }
                if (pendingPanelAlpha != Float.MAX_VALUE) {
                    final float alpha = pendingPanelAlpha;
                    pendingPanelAlpha = Float.MAX_VALUE;
                    shade.setAlpha(alpha);
                }
            }

        });

        outerLayer.addView(topPanel);

        // Create shade
        shade = new View(getContext());
        shade.setBackgroundColor(Color.BLACK);
        shade.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        outerLayer.addView(shade);

        // Hook-up pages view scroll event
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Maps the pager position through getPageIndex, tells the global page listener,
            // updates currentPageIndex, and flashes the spots of the newly shown page.
            @Override
            public void onPageSelected(int position) {
                if(pagesView != null) {
                    int pageIndex = pagesView.getPageIndex(position);
                    PageListener listener = PdfReader.getCurrentPageListener();

                    if(listener != null)
                    {
                        listener.onPdfReaderSwipePage(pageIndex);
                    }

                    setCurrentPageIndex(pageIndex);
                }

                animateRenderers();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Keeps touchMode current; the press, tap and long-press handlers act only while
                // it is idle.
                touchMode = state;
                if(pagesView != null)
                {
                    if(state == ViewPager.SCROLL_STATE_IDLE) pagesView.onScrollIdle();
                }
            }
        };

        initGestureDetector();


        // Setup articles views
        if (isArticlesAvailable()) {
            articlesPager =  new ArticlesViewPager(getContext(), reader);
            // Keeps the navigator and the pages in step with the article on screen. The summary
            // article at the same position becomes current. While articles are open, the pages
            // jump to that article's first page and the swipe is reported to stats.
            articlesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    if (reader.getSummary() != null) {
                        Article[] articles = reader.getSummary().getArticles();
                        if (position < articles.length) {
                            Article article = articles[position];

                            articlesPager.setCurrentArticle(article);
                            articleNavigator.setCurrentArticle(article);

                            Material material = reader.getMaterial();
                            if (isArticlesOpen() && material != null) {

                                // Page numbers are one-based: an article on page 3 shows page
                                // index 2, and page numbers below 1 are clamped to index 0.
                                int pageIndex = article.getPageNumber() - 1;
                                if (pageIndex < material.getPages().length) {

                                    showPage(material.getPages()[pageIndex < 0 ? 0 : pageIndex], false);

                                    StatsListener statsListener = reader != null ? reader.getStatsListener() : null;
                                    if (statsListener != null) {
                                        HashMap<String, Object> stats = new HashMap<>();
                                        stats.put("mid", article.getMid());
                                        stats.put("title", article.getTitle());
                                        stats.put("rubric", article.getRubric());
                                        stats.put("pageNumbers", article.getPageNumbers());

                                        statsListener.onSwipeArticle(reader, stats);
                                    }
                                }
                            }
                        }
                    }

                    // The newly shown article's WebView resumes only while the article view is
                    // open.
                    if(isArticlesOpen()) {
                        WebView view = articlesPager.getCurrentArticleWebView();
                        if (view != null) view.onResume();
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            addView(articlesPager);

            bottomBar = new ArticlesBar(getContext(), reader);
            addView(bottomBar);

            articleNavigator = new ArticleNavigatorView(getContext(), reader, reader.getConfiguration().usePageNumbersAsArticleSections());
            addView(articleNavigator);
        }


        // readyCallback fires at the end of initViews, and only if it was set beforehand.
        if(readyCallback != null) readyCallback.onReady();
    }

    /**
     * Jumps without animation to the article, doing nothing when the article is already current or
     * is not in the pager, then resumes its WebView.
     */
    public void showArticle(Article article, boolean smoothScroll) {
        if(articlesPager == null) return;

        int articleIndex = articlesPager.indexOf(article);
        if(articleIndex == articlesPager.getCurrentItem()) return;

        if(articleIndex > -1)
        {
            articlesPager.setCurrentItem(articleIndex, false);

            WebView view = articlesPager.getCurrentArticleWebView();
            if(view != null) view.onResume();
        }
    }

    private void dragPanelBy(float velocityY) {

        // Positive velocityY is a downward fling, which opens the panel; zero or upward velocity
        // closes it.
        if (velocityY > 0) {
            showPanel(true);
        } else {
            hidePanel(true);
        }
    }

    @Nullable
    public ArticlesViewPager getArticlesViewPager() {
        return articlesPager;
    }

    public void openArticle(boolean fullWidth, Article clickedArticle) {
        openArticleAnimated(fullWidth, clickedArticle, true);
    }

    /**
     * If articles are already open in the requested width mode, this only scrolls to the clicked
     * article. Otherwise it picks the article, jumps the pager to it, disables PDF browsing and
     * sizes the pager and tab bar. It then animates over 400 ms, or instantly: the navigator
     * slides in (or out for full width), the pager and bar move to their open x, and outerLayer
     * shrinks to 0.95.
     */
    public void openArticleAnimated(boolean fullWidth, Article clickedArticle, boolean animated) {
        if(!isArticlesAvailable()) return;
        if(articlesPager == null) return;
        boolean  open = articlesOpen;
        if(open && articlesFullWidth == fullWidth) {

            if(clickedArticle != null) {
                int pos = articlesPager.indexOf(clickedArticle);
                if (pos > -1)
                    articlesPager.setCurrentItem(pos, true);
            }
            return;
        }

        // Only when opening from closed with no article given does it choose the best article for
        // the current page and select it in the navigator.
        if(!open && clickedArticle == null)
        {
            clickedArticle = getBestArticleForCurrentFirstPage();
            articleNavigator.selectArticle(clickedArticle, false);
        }

        articlesFullWidth = fullWidth;

        if(isArticlesAnimating())
        {
            cancelArticlesAnimation();
        }

        if(clickedArticle != null) {
            int pos = articlesPager.indexOf(clickedArticle);
            if (pos > -1)
                articlesPager.setCurrentItem(pos, false);
        }

        setPdfBrowsingEnabled(false);

        int barWidth = this.articlesWidth == -1 ? viewWidth : articlesWidth;
        // Widths change before the animation when opening, or when switching into full width.
        if(!open || articlesFullWidth) {

            int scrollWidth = DisplayUtils.isPortrait(getContext()) || articlesFullWidth ? 0 : barWidth;
            if(articlesPager != null) {
                articlesPager.getLayoutParams().width = viewWidth - scrollWidth;
            }
            if(bottomBar != null) {
                bottomBar.getLayoutParams().width = viewWidth - scrollWidth;
            }
            requestLayout();
        }

        // offsetX is the pager's x in tablet landscape side mode, just right of the navigator.
        final int offsetX = barWidth;
        final float startX = articleNavigator.getX();
        final float startX1 = articlesPager.getX();
        final float startX2 = bottomBar.getX();
        final float zoomStart = outerLayer.getScaleX();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).clone();
        articlesAnimator = animator;

        animator.setDuration(animated ? 400 : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();

                // Side mode slides the navigator to x 0; full width slides it to -offsetX, off
                // screen.
                if(!articlesFullWidth)
                {
                    articleNavigator.setX(startX - startX * progress);
                }
                else
                {
                    articleNavigator.setX(startX - (offsetX + startX) * progress);
                }

                // Portrait side mode moves the pager and bar only on the last frame, jumping to x
                // 0 (startX1 - startX1 * 1). Full width slides them to 0, and landscape side mode
                // slides them to offsetX. The bar always moves by the same distance as the pager.
                if(DisplayUtils.isPortrait(getContext()) && !articlesFullWidth) {
                    if(progress >= 1) {
                        articlesPager.setX(startX1 - startX1 * progress);
                        bottomBar.setX(startX2 - startX1 * progress);
                    }
                }
                else if(articlesFullWidth) {
                    articlesPager.setX(startX1 - startX1 * progress);
                    bottomBar.setX(startX2 - startX1 * progress);
                }
                else {
                    articlesPager.setX(startX1 + (offsetX - startX1)*progress);
                    bottomBar.setX(startX2 + (offsetX - startX1) * progress);
                }

                outerLayer.setScaleX(zoomStart + (0.95f - zoomStart)*progress);
                outerLayer.setScaleY(outerLayer.getScaleX());
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Final widths use the orientation and mode at the end of the animation; only
                // landscape side mode takes offsetX off the width.
                int scrollWidth = !DisplayUtils.isPortrait(getContext()) && !articlesFullWidth ? offsetX : 0;

                articlesPager.getLayoutParams().width = viewWidth - scrollWidth;
                bottomBar.getLayoutParams().width = viewWidth - scrollWidth;
                requestLayout();

                if(animator == articlesAnimator)
                {
                    cancelArticlesAnimation();
                }

                WebView view = articlesPager.getCurrentArticleWebView();
                if(view != null) view.onResume();

                // articlesOpen becomes true only here, so until the animation ends isArticlesOpen
                // is false and closeArticles returns early.
                articlesOpen = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();


        // Stats receive an empty map when no article was chosen.
        StatsListener statsListener = reader != null ? reader.getStatsListener() : null;
        if (statsListener != null) {
            HashMap<String, Object> stats = new HashMap<>();
            if (clickedArticle != null) {
                stats.put("mid", clickedArticle.getMid());
                stats.put("title", clickedArticle.getTitle());
                stats.put("rubric", clickedArticle.getRubric());
                stats.put("pageNumbers", clickedArticle.getPageNumbers());
            }

            statsListener.onOpenArticle(reader, stats);
        }
    }


    /**
     * Returns the first article the summary lists for the page. Failing that, it returns the last
     * article in array order whose one-based page number is at most the current page number.
     * Failing that, it returns the last article when the current page number is at least the
     * article count minus one, and otherwise the first. The fallbacks use the current page index,
     * not the page passed in. Example: index 4 (page 5), articles on pages 2, 5 and 9 and none
     * listed for the page give the article on page 5.
     */
    @Nullable
    private Article findArticleForPage(Page page) {
        if(reader != null && reader.getSummary() != null) {

            int pageNumber = getCurrentPageIndex() + 1;
            Article returnedArticle = null;

            Article[] articles = reader.getSummary().getArticlesForPage(page);
            if (articles != null && articles.length > 0)
            {
                return articles[0];
            }

            for (Article article : reader.getSummary().getArticles()) {
                if (article.getPageNumber() <= pageNumber) {
                    returnedArticle = article;
                }
            }

            if (returnedArticle != null) return returnedArticle;

            if (pageNumber >= reader.getSummary().getArticles().length - 1) {
                return reader.getSummary().getArticles()[reader.getSummary().getArticles().length - 1];
            }
            else
            {
                return reader.getSummary().getArticles()[0];
            }
        }
        return null;
    }

    /**
     * Reads the summary article at the pager's position; an out-of-range position is printed and
     * null is returned.
     */
    public Article getCurrentArticle()
    {
        if(!isArticlesAvailable() || articlesPager == null) return null;

        Article article = null;

        try {
            if (reader != null && reader.getSummary() != null) {
                article = reader.getSummary().getArticles()[articlesPager.getCurrentItem()];
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return article;
    }

    public Article getBestArticleForCurrentFirstPage() {

        return findArticleForPage(getCurrentPage());
    }

    /**
     * Drawing hook for the article overlay; it does nothing before initViews creates the overlay.
     */
    public void drawArticleOverlay(Canvas canvas) {
        if(articleOverlay != null)
        {
            articleOverlay.draw(canvas);
        }
    }

    public void showPage(Page page, boolean smoothScroll) {
        // Ignored until pages exist, and for a null page.
        if(pagesView == null || page == null) return;

        pagesView.showPage(page.getIndex(), smoothScroll);
    }

    /**
     * Holds the pages, panel, shade and media overlays. While PDF browsing is off, as it is when
     * articles are open, it consumes every touch without passing it on, so nothing inside the
     * scaled-down layer reacts.
     */
    public class OuterLayout extends FrameLayout {
        public OuterLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (browsingEnabled) {
                try {
                    return super.dispatchTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    // Swallow framework dispatch errors
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Holds the pager and navigation bar. Touches pass through only while the reader is open and
     * pager touches are enabled. The exception is that up and cancel still pass while the pager is
     * mid-drag, so it can end the drag. All other events are consumed and dropped.
     */
    public class ContentLayout extends FrameLayout {
        public ContentLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if ((reader == null || !reader.isClosed())  && (pagerTouchEnabled || (touchMode == ViewPager.SCROLL_STATE_DRAGGING && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)))) {
                try {
                    return super.dispatchTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    // Swallow framework dispatch errors
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Notified once, at the end of initViews.
     */
    public interface ReadyCallback {
        void onReady();
    }

    /**
     * An index past the page array is caught and printed, and null is returned.
     */
    public Page getCurrentPage() {
        Page page = null;
        try {
            if (reader != null && reader.getMaterial() != null) {
                page = reader.getMaterial().getPages()[getCurrentPageIndex()];
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return page;
    }
	}
