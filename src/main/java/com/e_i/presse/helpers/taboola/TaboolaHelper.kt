/*
 * Wraps the Taboola SDK to build native ad widgets for article, homepage and list pages, and to
 * attach the JS integration to web views. initialize must run first; if Taboola is disabled in
 * ApplicationData or SDK init throws, isInitialized stays false and the widget builders return
 * null. Widgets are configured from fixed mode and placement names, chosen by position,
 * subscription and device type, with page URLs built from the website base URL plus a relative
 * path. The JS side is initialized lazily on the first registerWebview call and is tracked by a
 * separate flag.
 */
package com.e_i.presse.helpers.taboola

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.ei.utils.Log
import com.taboola.android.PublisherInfo
import com.taboola.android.Taboola
import com.taboola.android.TaboolaWidget
import com.taboola.android.api.TaboolaOnClickListener
import com.taboola.android.js.TaboolaJs
import com.taboola.android.utils.SdkDetailsHelper

object TaboolaHelper {

    private const val TYPE = "mix"

    /**
     * Public web feed values; the native builders below do not use them.
     */
    val WEB_FEED_MODE = "thumbs-feed-01"
    val WEB_FEED_PLACEMENT_FOR_SUBSCRIBERS = "Below Article Thumbnails - Abonne"
    val WEB_FEED_PLACEMENT = "Below Article Thumbnails"
    val WEB_FEED_CONTAINER = "taboola-ad"
    private const val FEED_PLACEMENT_FOR_SUBSCRIBERS_00 = "Below Article Thumbnails Native 1a - Abonne"
    private const val FEED_PLACEMENT_FOR_SUBSCRIBERS_01 = "Below Article Thumbnails Native 1b - Abonne"
    private const val FEED_PLACEMENT_FOR_SUBSCRIBERS_1 = "Below Article Thumbnails Native 2 - Abonne"
    private const val FEED_PLACEMENT_00 = "Below Article Thumbnails Native 1a"
    private const val FEED_PLACEMENT_01 = "Below Article Thumbnails Native 1b"
    private const val FEED_PLACEMENT_1 = "Below Article Thumbnails Native 2"
    private const val FEED_MODE_00 = "thumbs-feed-a"
    private const val FEED_MODE_01 = "thumbs-feed-b"
    private const val FEED_MODE_1 = "thumbs-feed-01"
    private const val FEED_PAGE_TYPE = "article"
    
    private const val WIDGET_LIST_PAGE_TYPE = "category"
    private const val WIDGET_HOMEPAGE_PAGE_TYPE = "homepage"
    private const val WIDGET_MODE_X = "thumbnails-a-stream"
    private const val TABLET_WIDGET_MODE_X = "thumbnails-a-stream-tablet"
    private const val WIDGET_LIST_PLACEMENT_0 = "Below List Thumbnails"
    /**
     * The trailing space here, and in the homepage stream name, separates the index that getWidget
     * appends.
     */
    private const val WIDGET_LIST_PLACEMENT_X = "Below List Thumbnails Stream "
    private const val WIDGET_HOMEPAGE_PLACEMENT_0 = "Below Homepage Thumbnails"
    private const val WIDGET_HOMEPAGE_PLACEMENT_X = "Below Homepage Thumbnails Stream "

    /**
     * Both flags change only inside this object; a failed init leaves them false, so calling again
     * retries.
     */
    private var isInitialized = false
    private var isJsInitialized = false

    fun initialize() {
        if (ApplicationData.isTaboolaEnabled()) {
            isInitialized = try {
                Taboola.init(PublisherInfo(ApplicationData.getTaboolaPublisherId()));
                true
            } catch (exception: Exception) {
                Log.e(exception)
                false
            }
        }
    }

    fun isReady(): Boolean {
        return isInitialized
    }

    /**
     * Index 0 and 1 are the two in-article slots, using modes a and b, and 2 is the long feed; any
     * other value takes the index-1 branch.
     */
    private fun getFeedWidget(context: Context, index: Int, hasSubscription: Boolean, relativePageUrl: String, viewId: String): TaboolaWidget? {
        if (isReady()) {
            val widget = TaboolaWidget(context)
            if (index == 2) {
                // The feed gets twice the display height and intercepts scrolling; for example, a
                // 2000 px display gives a 4000 px widget, while the inline slots wrap their
                // content.
                widget.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SdkDetailsHelper.getDisplayHeight(context) * 2))
            } else {
                widget.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            widget.setPublisher(ApplicationData.getTaboolaPublisherId())
            widget.setPageType(FEED_PAGE_TYPE)
            widget.setPageUrl(ApplicationData.getWebsiteBaseUrl() + relativePageUrl)
            widget.setTargetType(TYPE)
            widget.setInterceptScroll(index == 2)
            if (index != 2) {
                widget.setMode(if (index == 0) FEED_MODE_00 else FEED_MODE_01)
                // Subscribers get the "- Abonne" placement variants, so each slot has two possible
                // placements.
                if (hasSubscription) {
                    widget.setPlacement(if (index == 0) FEED_PLACEMENT_FOR_SUBSCRIBERS_00 else FEED_PLACEMENT_FOR_SUBSCRIBERS_01)
                } else {
                    widget.setPlacement(if (index == 0) FEED_PLACEMENT_00 else FEED_PLACEMENT_01)
                }
            } else {
                widget.setMode(FEED_MODE_1)
                if (hasSubscription) {
                    widget.setPlacement(FEED_PLACEMENT_FOR_SUBSCRIBERS_1)
                } else {
                    widget.setPlacement(FEED_PLACEMENT_1)
                }
            }
            widget.setViewId(viewId)
            return widget
        }
        return null
    }

    /**
     * first selects slot 0, otherwise slot 1.
     */
    fun getDetailContentWidget(first: Boolean, context: Context, hasSubscription: Boolean, relativePageUrl: String, viewId: String): TaboolaWidget? {
        return getFeedWidget(context, if (first) 0 else 1, hasSubscription, relativePageUrl, viewId)
    }

    fun getFeed(context: Context, hasSubscription: Boolean, relativePageUrl: String, viewId: String): TaboolaWidget? {
        return getFeedWidget(context, 2, hasSubscription, relativePageUrl, viewId)
    }

    fun getWidget(context: Context, widgetIndex: Int, isHomepage: Boolean, relativePageUrl: String, viewId: String): TaboolaWidget? {
        if (isReady()) {
            val widget = TaboolaWidget(context)
            // Tablet and phone use different modes, but every position on a device shares the same
            // mode.
            val widgetMode = if (context.resources.getBoolean(R.bool.is_tablet)) TABLET_WIDGET_MODE_X else WIDGET_MODE_X
            widget.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            widget.setPublisher(ApplicationData.getTaboolaPublisherId())
            widget.setPageType(if (isHomepage) WIDGET_HOMEPAGE_PAGE_TYPE else WIDGET_LIST_PAGE_TYPE)
            widget.setPageUrl(ApplicationData.getWebsiteBaseUrl() + relativePageUrl)
            widget.setTargetType(TYPE)
            widget.setInterceptScroll(false)
            widget.setMode(widgetMode) // uniq mode for all positions
            // Position 0 uses the plain placement; other positions use the stream name plus the
            // index, so widgetIndex 3 on a list page gives "Below List Thumbnails Stream 3".
            widget.setPlacement(if (widgetIndex == 0) (if (isHomepage) WIDGET_HOMEPAGE_PLACEMENT_0 else WIDGET_LIST_PLACEMENT_0) else (if (isHomepage) WIDGET_HOMEPAGE_PLACEMENT_X else WIDGET_LIST_PLACEMENT_X) + widgetIndex)
            widget.setViewId(viewId)
            return widget
        }
        return null
    }

    private fun initializeJs(context: Context) {
        // Runs only once the native SDK is ready and succeeds at most once; a thrown exception is
        // logged and leaves the flag false, so the next registration tries again.
        if (!isJsInitialized && isReady()) {
            isJsInitialized = try {
                TaboolaJs.getInstance().init(context)
                true
            } catch (exception: Exception) {
                Log.e(exception)
                false
            }
        }
    }

    private fun isJsReady(): Boolean {
        return isJsInitialized
    }

    /**
     * Calls the SDK directly, without checking either readiness flag.
     */
    fun fetchJsContent(webView: WebView) {
        TaboolaJs.getInstance().fetchContent(webView)
    }

    /**
     * Nothing is registered if JS initialization did not succeed. The listener is typed Any? and
     * is attached only when it implements TaboolaOnClickListener.
     */
    fun registerWebview(context: Context, webView: WebView, listener: Any?) {
        initializeJs(context)
        if (isJsReady()) {
            TaboolaJs.getInstance().registerWebView(webView)
            if (listener is TaboolaOnClickListener) {
                TaboolaJs.getInstance().setOnClickListener(webView, listener)
            }
        }
    }

    /**
     * Clears the click listener before unregistering and, like fetchJsContent, does not consult
     * the readiness flags.
     */
    fun unregisterWebView(webView: WebView) {
        TaboolaJs.getInstance().setOnClickListener(webView, null)
        TaboolaJs.getInstance().unregisterWebView(webView)
    }
}
