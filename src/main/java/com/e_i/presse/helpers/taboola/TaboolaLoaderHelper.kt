/*
 * Loads ad widgets one at a time, keyed by each item's index. Items are registered with
 * addTaboolaItem, and safeLoad picks the first one not yet loaded, in ascending index order. It
 * creates or reuses that item's widget, calls fetchContent and starts a 4-second timer. A call to
 * onLoadingComplete marks the item loaded and moves on to the next one. If the timer fires first,
 * the same item is retried, and once the retries run out it is marked loaded and skipped.
 * loadingTaboolaItem, taboolaLoadingTry and taboolaLoadingTimer hold this progress between calls.
 */
package com.e_i.presse.helpers.taboola

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import com.e_i.presse.BaseApplication
import com.taboola.android.TaboolaWidget
import java.lang.ref.WeakReference
import java.sql.Timestamp
import java.util.Timer
import java.util.TimerTask

class TaboolaLoaderHelper(context: Context) {
    private var loadingTaboolaItem:TaboolaItem?=null
    private var taboolaLoadingTry = 0
    /**
     * Epoch milliseconds as a string, fixed for the helper's lifetime and passed to every widget
     * it builds.
     */
    private val taboolaViewId = Timestamp(System.currentTimeMillis()).time.toString()
    /**
     * Held weakly so the helper does not keep the context alive; once it is cleared,
     * initTaboolaView returns null and nothing more is built.
     */
    private val context: WeakReference<Context> = WeakReference(context)
    var hasSubscription = false
    private val TABOOLA_MAX_FETCH_TIME = 4000L
    private val TABOOLA_MAX_FETCH_RETRY = 3
    /**
     * One widget per item index; the same key is used in taboolaItems.
     */
    private val taboolaViews: SparseArray<TaboolaWidget?> = SparseArray()
    private val taboolaItems: SparseArray<TaboolaItem?> = SparseArray()
    private var taboolaLoadingTimer: Timer?=null


    /**
     * Returns null when the context is gone or a widget already exists for the index, so callers
     * check the map first. Feed items at index 2 get a feed, other feed items get a detail widget
     * (with true only for index 0), and non-feed items get a plain widget. The result is stored
     * under the item's index.
     */
    private fun initTaboolaView(taboolaItem: TaboolaItem, viewId: String): TaboolaWidget? {

        return if (context.get() == null || taboolaViews[taboolaItem.index()] != null) {
            null
        }else {
            val widget= if(taboolaItem.isFeed()){
                    if(taboolaItem.index()==2){
                        TaboolaHelper.getFeed(context.get()!!, hasSubscription, taboolaItem.relativePageUrl(), taboolaViewId)
                    }else {
                        TaboolaHelper.getDetailContentWidget(taboolaItem.index() == 0, context.get()!!, hasSubscription, taboolaItem.relativePageUrl(), taboolaViewId)
                    }
                }else{
                    TaboolaHelper.getWidget(context.get()!!, taboolaItem.index(), taboolaItem.isHomePage(), taboolaItem.relativePageUrl(), viewId)
                }
            taboolaViews.put(taboolaItem.index(), widget)
            return widget
        }
    }

    fun addTaboolaItem(taboolaAdItem: TaboolaItem) {
        // A second item with an index already present is ignored, and the first one is kept.
        if(taboolaItems[taboolaAdItem.index()]==null){ taboolaItems.put(taboolaAdItem.index(),taboolaAdItem) }

    }

    /**
     * Reuses the cached widget, or builds one and returns null if the context is gone.
     */
    fun getTaboolaView(taboolaItem: TaboolaItem): TaboolaWidget? {
        return if(taboolaViews[taboolaItem.index()]==null){
            val widget = initTaboolaView(taboolaItem, taboolaViewId)
            widget
        }else{
                taboolaViews[taboolaItem.index()]
        }
    }

    /**
     * Items stay registered but are marked unloaded, so the next safeLoad(false) fetches them all
     * again into newly built widgets. Each widget is detached from its parent, emptied and
     * destroyed before the map is cleared.
     */
    fun onDestroyView() {
        for (j in 0 until taboolaItems.size()) {
            if(taboolaItems.valueAt(j) !=null) {
                taboolaItems.valueAt(j)!!.setHasLoaded(false)
            }
        }
        for (index in 0 until taboolaViews.size()) {
            val wv = taboolaViews.valueAt(index)
            wv?.also {
                wv.parent?.also { (it as ViewGroup).removeView(wv)}
                it.removeAllViews()
                it.destroy() }
        }
        taboolaViews.clear()
    }

    /**
     * Runs on the Timer's own thread, so the retry decision is posted to the main thread. Trace:
     * the first fetch sets the try count to 0, and timeouts raise it to 1, 2 and 3. At the timeout
     * after try 3, 3 < 3 fails and the item is given up, so there are at most four fetches.
     */
    private fun taboolaDidNotFetch(): TimerTask{
        return object : TimerTask() {
            override fun run() {
                if(taboolaLoadingTimer!=null) {
                    taboolaLoadingTimer!!.cancel()

                    BaseApplication.getApplication().appExecutors.mainThread().execute(Runnable {
                        // Retry the same item until the retry limit is reached, then move on to the next one
                        if (taboolaLoadingTry < TABOOLA_MAX_FETCH_RETRY) {
                            safeLoad(true)
                        } else {
                            if (loadingTaboolaItem != null) {
                                loadingTaboolaItem!!.setHasLoaded(true)
                                loadingTaboolaItem = null
                            }
                            safeLoad(false)
                        }
                    }
                    )
                }
            }
        }
    }

    /**
     * Called when a fetch finishes; cancelling the timer first keeps the timeout task from also
     * advancing.
     */
    fun onLoadingComplete(){
        taboolaLoadingTimer?.cancel()
        if(loadingTaboolaItem!=null){
            loadingTaboolaItem!!.setHasLoaded(true)
            loadingTaboolaItem= null
        }
        safeLoad(false)
    }

    /**
     * A retry reuses the current item. Otherwise it only proceeds when nothing is loading, and it
     * takes the first unloaded item. With no such item, the chain stops. If no widget can be
     * obtained, nothing is fetched or scheduled.
     */
    fun safeLoad(isRetry:Boolean){

        if(isRetry || loadingTaboolaItem==null) {
            if (!isRetry) {
                for (j in 0 until taboolaItems.size()) {
                    if (taboolaItems.valueAt(j) !=null&&!taboolaItems.valueAt(j)!!.hasLoaded()) {
                        loadingTaboolaItem=taboolaItems.valueAt(j)
                        break
                    }
                }
            }

            if(loadingTaboolaItem!=null) {
                taboolaLoadingTry = if (isRetry) taboolaLoadingTry + 1 else 0

                val taboolaWidget= if (taboolaViews[loadingTaboolaItem!!.index()] != null) {
                    taboolaViews[loadingTaboolaItem!!.index()]
                } else {
                    initTaboolaView(loadingTaboolaItem!!, taboolaViewId)
                }

                if(taboolaWidget!=null){
                    taboolaWidget.fetchContent()
                    // A new Timer is made for each attempt because a cancelled java.util.Timer
                    // cannot schedule again.
                    taboolaLoadingTimer = Timer()
                    taboolaLoadingTimer!!.schedule(taboolaDidNotFetch(), TABOOLA_MAX_FETCH_TIME)
                }
            }
        }
    }
}
