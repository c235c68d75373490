/*
 * Hosts a RecyclerView inflated from recyclerLayout and feeds it a lazily created
 * EIRecyclerViewAdapter, which calls back into this fragment for cell views and clicks. Every item
 * change goes through the same three steps. First the adapter is updated. Then
 * updateSeparatorPolicy keeps a running count of section items and picks the separator policy.
 * Last, updateEmptyView swaps the visibility of the list and the empty view. Items may be added
 * before createView runs, but the empty view only starts toggling once createView has found both
 * views.
 */
package com.ei.controls.fragments.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ei.R
import com.ei.adapters.EIRecyclerViewAdapter
import com.ei.adapters.items.RecyclerItem
import com.ei.controls.fragments.ReFragment
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener
import com.ei.controls.fragments.templates.listener.EIRecyclerListener
import com.ei.utils.Log
import com.ei.views.recycler.EIRecyclerCellView
import com.ei.views.recycler.EIRecyclerViewHolder
import com.ei.views.recycler.RecyclerViewType

abstract class ReRecyclerFragmentTemplate : ReFragment(), EIRecyclerAdapterListener {

    companion object {
        /**
         * Returned by getEmptyViewId to mean the layout has no empty view, so all empty-view
         * toggling is skipped.
         */
        const val NO_EMPTY_ID: Int = 0
    }

    /**
     *  An enum to specify the position where a section separator must appear.
     *
     *  - Always: put a separator for every items in the list
     *  - AlwaysButLast: put a separator for every items in the list except the last one
     *  - Never: do not put any separator
     *  - IfClickable: put a separator for each clickable items
     */
    enum class SeparatorPolicy {
        ALWAYS,
        ALWAYS_BUT_LAST,
        NEVER,
        IF_CLICKABLE
    }

    /**
     * Number of section items (view type -1500) currently known to this class, tracked only
     * through its own add, remove, replace and clear calls; any value above zero selects
     * sectionSeparatorPolicy instead of defaultSeparatorPolicy.
     */
    private var sectionCount: Int = 0

    abstract fun getCellView(viewType: Int): EIRecyclerCellView

    open fun getEmptyViewId(): Int {
        return NO_EMPTY_ID
    }

    open fun getNewLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    open fun hasStickySections(): Boolean {
        return false
    }

    open fun drawFirstItemSeparatorIfSection(): Boolean {
        return false
    }

    @IdRes
    open val recyclerViewId: Int = R.id.recycler_view
    @LayoutRes
    open val recyclerLayout: Int = R.layout.lisa_recycler_layout
    open val sectionSeparatorPolicy: SeparatorPolicy = SeparatorPolicy.NEVER
    open val defaultSeparatorPolicy: SeparatorPolicy = SeparatorPolicy.ALWAYS_BUT_LAST

    /**
     * Built on first access with this fragment as its listener; hasStableIds() is read only at
     * that moment, so later changes to it would not reach the adapter.
     */
    open val adapter: EIRecyclerViewAdapter by lazy {
        EIRecyclerViewAdapter(this).apply {
            setHasStableIds(this@ReRecyclerFragmentTemplate.hasStableIds())
        }
    }

    open fun clearItems() {
        try {
            adapter.clearItems()
            sectionCount = 0
            updateSeparatorPolicy(null, null, null)
        } catch (e: Exception) {
            Log.e("Unable to add items.")
        }
        updateEmptyView()
    }

    open fun replaceItems(items: ArrayList<RecyclerItem>?, notifyDataSetChanged: Boolean = true) {
        if (items == null) {
            clearItems()
            sectionCount = 0
        } else {
            try {
                adapter.replaceItems(items, notifyDataSetChanged)
                // Reset before updateSeparatorPolicy counts the new list, so sections from the
                // replaced items are not carried over into the new count.
                sectionCount = 0
                updateSeparatorPolicy(null, null, items)
            } catch (e: Exception) {
                Log.e("Unable to replace items")
                Log.e(e)
            }
            updateEmptyView()
        }
    }

    private fun updateEmptyView() {
        // Does nothing until an empty view id is declared and createView has set both views.
        // INVISIBLE rather than GONE keeps each view's layout space while hidden.
        if (getEmptyViewId() != NO_EMPTY_ID && this.recyclerView != null && emptyView != null) {
            val visible = adapter.itemCount == 0
            this.recyclerView?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
            emptyView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Only the first non-null argument is counted, and three nulls just re-apply the policy for
     * the current count. For example, adding two section items and then removing one leaves
     * sectionCount at 1, so sectionSeparatorPolicy stays in force; removing the second drops it to
     * 0 and the default policy returns.
     */
    private fun updateSeparatorPolicy(newItem: RecyclerItem?, removedItem: RecyclerItem?, newItems: ArrayList<RecyclerItem>?) {
        val defaultPolicy = defaultSeparatorPolicy
        // -1500 is the view type of a section item
        if (newItem != null) {
            if (newItem.viewType == -1500) {
                sectionCount += 1
            }
        } else if (removedItem != null) {
            if (removedItem.viewType == -1500) {
                sectionCount -= 1
            }
        } else if (newItems != null) {
            for (item in newItems) {
                if (item.viewType == -1500) {
                    sectionCount += 1
                }
            }
        }

        // A single section anywhere switches the whole list to the section policy.
        val newPolicy = if (sectionCount > 0) {
            sectionSeparatorPolicy
        } else {
            defaultPolicy
        }
        adapter.applySeparatorPolicy(newPolicy, drawFirstItemSeparatorIfSection())
    }

    open fun addItem(item: RecyclerItem) {
        try {
            adapter.addItem(item)
            updateSeparatorPolicy(item, null, null)
        } catch (e: Exception) {
            Log.e("Unable to add items.")
            Log.e(e)
        }
        updateEmptyView()
    }

    open fun addItems(items: ArrayList<RecyclerItem>) {
        try {
            adapter.addItems(items)
            updateSeparatorPolicy(null, null, items)
        } catch (e: Exception) {
            Log.e("Unable to add items.")
            Log.e(e)
        }
        updateEmptyView()
    }

    fun removeItem(item: RecyclerItem) {
        try {
            adapter.removeItem(item)
            updateSeparatorPolicy(null, item, null)
        } catch (e: Exception) {
            Log.e("Unable to remove items.")
            Log.e(e)
        }
        updateEmptyView()
    }

    /**
     * Neither this nor hasStableIds, onAdapterSet or getIdForItem is open, so subclasses keep
     * these defaults.
     */
    fun hasFixedSize(): Boolean {
        return false
    }

    fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Runs in createView after the adapter and layout manager are attached and before the empty
     * view is looked up.
     */
    fun onAdapterSet() {

    }

    override fun getCellViewInternal(viewType: Int): EIRecyclerCellView {
        return getCellView(viewType)
    }

    abstract fun onItemClick(representedObject: Any?, viewHolder: EIRecyclerViewHolder, item: RecyclerItem)

    fun getIdForItem(item: RecyclerItem): Long {
        return RecyclerView.NO_ID
    }

    /**
     * A tap on a paging-error cell first asks the adapter to retry pagination, and the click still
     * reaches onItemClick like any other.
     */
    override fun onItemClickInternal(representedObject: Any?, viewHolder: EIRecyclerViewHolder, item: RecyclerItem) {
        if (viewHolder.itemViewType == RecyclerViewType.PAGING_ERROR) {
            adapter.refreshPagination()
        }
        onItemClick(representedObject, viewHolder, item)
    }

    fun setEIListListener(listener: EIRecyclerListener) {
        adapter.listener = listener
    }

    fun setPaginationOnErrorMode(message: String) {
        adapter.setPaginationOnErrorMode(message)
    }

    var recyclerView: RecyclerView? = null
    private var emptyView: View? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(recyclerLayout, container, false)
        // recyclerViewId must name a RecyclerView inside recyclerLayout; the cast throws
        // otherwise, including when inflation returned null.
        this.recyclerView = view?.findViewById<View>(recyclerViewId) as RecyclerView
        val layoutManager = getNewLayoutManager()
        recyclerView?.layoutManager = layoutManager

        recyclerView?.adapter = this.adapter
        recyclerView?.setHasFixedSize(hasFixedSize())

        if (hasStickySections()) {
            adapter.setStickySections()
        }

        // Scroll events are forwarded to the adapter only for LinearLayoutManager and its
        // subclasses; other layout managers get no onScrolled forwarding.
        if (layoutManager is LinearLayoutManager) {
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    adapter.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        onAdapterSet()
        // Looked up after onAdapterSet, so the first updateEmptyView reflects any items added
        // before the view existed.
        if (getEmptyViewId() != NO_EMPTY_ID) {
            emptyView = view?.findViewById(getEmptyViewId())
            updateEmptyView()
        }
        return view!!
    }

    /**
     * Rebinds every row without touching sectionCount or the separator policy.
     */
    fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

}
