package com.ei.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ei.adapters.EIRecyclerViewAdapter
import com.ei.utils.Log
import com.ei.views.recycler.EIRecyclerViewHolder

/**
 * Shows the section of the first visible item pinned above a vertical LinearLayoutManager list,
 * and pushes it up as the next section arrives.
 */
class ReStickySectionHandler(
    val adapter: EIRecyclerViewAdapter
) : RecyclerView.OnScrollListener() {

    private var recyclerView: RecyclerView? = null

    /**
     * Container that holds the cell view of [stickySectionViewHolder].
     */
    private var stickyHolderLayout: ViewGroup? = null

    /**
     * A pointer to the stickySectionViewHolder.
     */
    private var stickySectionViewHolder: EIRecyclerViewHolder? = null

    /**
     * The position of the current sticky section, or -1 if no sticky section is shown.
     */
    private var sectionPosition = RecyclerView.NO_POSITION

    private val layoutManager: LinearLayoutManager
        get() = adapter.getRecyclerView().layoutManager as LinearLayoutManager

    init {
        val recyclerView= adapter.getRecyclerView()
        val lm = recyclerView.layoutManager

        // The sticky position and push offset rely on a vertical linear layout; any other layout
        // manager is rejected at construction.
        if (lm !is LinearLayoutManager || lm.orientation != LinearLayoutManager.VERTICAL) {
            throw IllegalArgumentException("Currently, sticky sections are only supported on vertical linearlayout manager.")
        }
    }

    /**
     * Adds the given view do given parent.
     *
     * @param parent which to add view to
     * @param child view to add
     */
    private fun addViewToParent(parent: ViewGroup?, child: View?) {
        // addView throws if the child still has a parent, so that case is logged and the view is
        // left where it is.
        try {
            parent?.addView(child)
        } catch (ise: IllegalStateException) {
            // This means view already has parent.
            Log.e("The specified child already has a parent! (but parent was removed!)")
        }
    }

    private fun clearSection() {
        stickySectionViewHolder?.let { section ->
            Log.d("clearSection")
            resetSection(section)
            // The container stays attached and is only hidden, so a later section can reuse it
            // without another layout pass.
            stickyHolderLayout?.alpha = 0f
            stickySectionViewHolder = null
            sectionPosition = RecyclerView.NO_POSITION
        }
    }

    /**
     * Creates new container view for the sticky section.
     *
     * @param width int value
     * @param height int value
     * @return container view
     */
    private fun createContainer(width: Int, height: Int): FrameLayout {
        return FrameLayout(adapter.getRecyclerView().context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(width, height)
        }
    }

    private fun ensureSectionParent() {
        val cellView = stickySectionViewHolder?.cellView

        // Align the section to same location it is in the original view
        stickySectionViewHolder?.itemView?.layoutParams?.width = cellView!!.measuredWidth
        // Copies the measured size to the original itemView so that the list row keeps its height
        // after the cell view moves into the sticky container.
        stickySectionViewHolder?.itemView?.layoutParams?.height = cellView!!.measuredHeight

        // Attach to sticky view port
        removeViewFromParent(cellView)
        addViewToParent(stickyHolderLayout, cellView)
    }

    private fun getParent(view: View?): ViewGroup {
        return view?.parent as ViewGroup
    }

    private fun getSectionViewHolder(position: Int): EIRecyclerViewHolder? {

        val recyclerView = recyclerView ?: return null

        // The section row may be scrolled off screen, so a holder is created and bound on demand.
        var holder = recyclerView.findViewHolderForAdapterPosition(position) as EIRecyclerViewHolder?

        if (holder == null) {
            // Synchronously inflate view holder for this position
            holder = adapter.let {
                val recyclerView = recyclerView
                if (recyclerView != null) {
                    val viewType = it.getItemViewType(position)
                    it.createViewHolder(recyclerView, viewType) as EIRecyclerViewHolder
                } else null
        }

        if (holder != null) {
            adapter.bindViewHolder(holder!!, position)

            // Measure the cell view against the RecyclerView width
            val widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY)
            // Width is fixed to the list width and height is unbounded, so the header measures to
            // its natural height.
            val heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.height, View.MeasureSpec.UNSPECIFIED)
            holder!!.cellView?.measure(widthSpec, heightSpec)
        }
    }
        return holder
}

    private fun getStickyPosition(adapterPositionParam: Int?): Int {
        // finds sticky position which ever be the first
        var adapterPosition = adapterPositionParam ?: RecyclerView.NO_POSITION

        if (adapterPosition == RecyclerView.NO_POSITION) {
            adapterPosition = layoutManager.findFirstVisibleItemPosition()

            // At position 0 with its row not yet scrolled above the top, the first item shows
            // itself, so no sticky copy is shown.
            if (adapterPosition == 0 && !hasStickySectionsTranslated(0)) {
                // if first elem translation is heading to be a sticky section
                return RecyclerView.NO_POSITION
            }
        }

        // Returns -1 when the position has no preceding section.
        return adapter.getLastSection(adapterPosition)?.let { adapter.items.indexOf(it) } ?: -1
    }

    private fun hasStickySectionsTranslated (position: Int) : Boolean {
        return recyclerView?.findViewHolderForAdapterPosition(position)?.let {
            // A negative y means the row has begun scrolling past the top edge.
            return (it.itemView.y < 0)
        } ?: false
    }

    private fun initStickySectionsHolderLayout() {
        // Wrap original recycler view with another view which holds also one extra placeholder child
        // that is used to show the single sticky section view at fixed top of the viewport.

        // First attach wrapper view to actual recyclerview parent and then add recyclerview to
        // wrapper.
        val recyclerParent = getParent(recyclerView)
        // The RecyclerView is re-parented into a FrameLayout that copies its layout size, so the
        // sticky container can overlay its top edge.
        val recyclerIndex = recyclerParent.indexOfChild(recyclerView)
        val recyclerParams = recyclerView?.layoutParams
        val wrapper = createContainer(recyclerView?.layoutParams?.width ?: 0, recyclerView?.layoutParams?.height ?: 0).apply {
            removeViewFromParent(recyclerView)
            recyclerParent.addView(this, recyclerIndex, recyclerParams ?: layoutParams)
            addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        // Added after the RecyclerView so it is drawn on top of it.
        stickyHolderLayout = createContainer(recyclerView?.layoutParams?.width ?: 0, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            wrapper.addView(it)
        }
        updateOrClearSection()
    }

    /**
     * Finds the section of the first visible item and shows it as the sticky section,
     * or clears the sticky section if there is none.
     */
    private fun updateOrClearSection() {
        // With no items there is no first visible position to look up.
        if (adapter.itemCount == 0) {
            clearSection()
            return
        }

        val position = getStickyPosition(RecyclerView.NO_POSITION)
        if (position >= 0) {
            updateSection(position)
        } else {
            clearSection()
        }
    }

    private fun updateSection(sectionPositionParam: Int) {
        // The holder is swapped only when the section changes; the push offset is recomputed on
        // every scroll.
        if (sectionPosition != sectionPositionParam) {
            stickyHolderLayout?.apply {
                alpha = 1f
                sectionPosition = sectionPositionParam
                val sectionViewHolder = getSectionViewHolder(sectionPosition)
                Log.d("swapSection newSectionPosition=$sectionPosition")
                swapSection(sectionViewHolder)
            }
        }
        translateSection()
    }

    /**
     * Calculates correct scroll offset necessary to provide effective "push" effect where the
     * active sticky section needs to be pushed forwards and the height of the view.
     */
    private fun translateSection() {

        var sectionOffset = 0

        val childCount = recyclerView?.childCount ?: 0
        // The range includes childCount; getChildAt returns null at that index, and the null check
        // skips it.
        for (childIndex in 0..childCount) {
            val child = recyclerView?.getChildAt(childIndex)

            if (child != null) {
                val adapterPosition = recyclerView?.getChildAdapterPosition(child)

                // The first visible row that starts a different section pushes the header up by
                // however much it overlaps it, e.g. top 30 with header height 50 gives -20.
                if (getStickyPosition(adapterPosition) != sectionPosition && child.top > 0) {
                    // Scroll translation is reseted when we should reveal the current section
                    sectionOffset = Math.min(child.top - (stickyHolderLayout?.measuredHeight ?: 0), 0)


                    if (sectionOffset < 0) {
                        // ignore following sections after offset has been detected.
                        break
                    }
                }
            }
        }


        stickyHolderLayout?.translationY = sectionOffset.toFloat()
    }

    /**
     * Attaches the RecyclerView.
     */
    fun attachToRecyclerView(parent: RecyclerView?) {
        recyclerView?.removeOnScrollListener(this)
        // Clears any previous sticky holder so that it returns to its own row before the list
        // changes.
        clearSection()
        recyclerView = parent
            ?: throw IllegalStateException("Adapter is not attached to RecyclerView. Enable sticky headers after setting adapter to RecyclerView.")
        recyclerView?.addOnScrollListener(this)
        initStickySectionsHolderLayout()
    }

    /**
     * Detaches from the RecyclerView and stops listening to its scrolling.
     */
    fun detachFromRecyclerView() {
        recyclerView?.removeOnScrollListener(this)
        clearSection()
        recyclerView = null

        Log.d("StickySectionLayout detached")
    }

    private fun removeViewFromParent(view: View?) {
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    private fun resetSection(section : EIRecyclerViewHolder) {
        val cellView = section.cellView
        removeViewFromParent(cellView)
        addViewToParent(section.itemView as ViewGroup, cellView)
        // The holder was pinned while it was sticky; it becomes recyclable again once its cell
        // view is back in its own row.
        section.setIsRecyclable(true)
    }

    /**
     * Reorganizes current sticky section to given section view (view holder).
     *
     * @param newSection
     */
    private fun swapSection(newSection: EIRecyclerViewHolder?) {
        stickySectionViewHolder
            ?.let { currentStickySection ->
                // Finalize the current before continue
                resetSection(currentStickySection)
            }

        stickySectionViewHolder = newSection
        // Kept out of recycling so that RecyclerView does not rebind it to another position while
        // it is shown as the header.
        newSection?.setIsRecyclable(false)
        ensureSectionParent()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updateOrClearSection()
    }
}
