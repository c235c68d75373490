/*
 * Reserves space for and paints a separator under one row type of a vendor list, and paints a
 * pinned copy of the bulk-action row over the top of the list once the header row is no longer
 * first. The row type is fixed once from the view model: the bulk-action row when
 * shouldHandleAllVendorsState() is true, otherwise the header row. getItemOffsets reserves the
 * gap, onDraw fills it under the first matching attached child, and onDrawOver draws a detached
 * holder that it binds, measures and lays out itself.
 */
package io.didomi.sdk.vendors.mobile.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R
import io.didomi.sdk.vendors.VendorsViewModel
import io.didomi.sdk.vendors.mobile.adapter.VendorsAdapter
import io.didomi.sdk.vendors.mobile.adapter.VendorsBulkActionViewHolder
import io.didomi.sdk.vendors.mobile.adapter.VendorsHeaderViewHolder

/**
 * recyclerView and model are not stored as properties. The lazy initializers below capture them,
 * so resources and model state are read on first use.
 */
internal class VendorsItemDecoration(
    recyclerView: RecyclerView,
    model: VendorsViewModel,
    private val listener: VendorsAdapter.OnVendorAdapterListener
) :
    RecyclerView.ItemDecoration() {

    private val separatorPaint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(recyclerView.context, R.color.didomi_list_separator)
        }
    }
    private val separatorHeight by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_separator_height)
    }
    private val separatorMarginBottom by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_separator_margin_bottom)
    }
    private val separatorMarginHorizontal by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_separator_margin_horizontal)
    }

    private val itemHeight by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_item_height)
    }

    /**
     * This is fixed at first access, so later changes to shouldHandleAllVendorsState() do not
     * change which row type gets the separator.
     */
    private val itemViewType by lazy {
        if (model.shouldHandleAllVendorsState()) VendorsBulkActionViewHolder.ID else VendorsHeaderViewHolder.ID
    }
    private val bulkActionHidden by lazy {
        !model.shouldHandleAllVendorsState()
    }
    /**
     * The holder is inflated with the list as layout parent but not attached to it, so the
     * RecyclerView never lays it out. onDrawOver measures, lays out and draws it by hand.
     */
    private val bulkActionHolder by lazy {
        VendorsBulkActionViewHolder(
            LayoutInflater
                .from(recyclerView.context)
                .inflate(R.layout.holder_vendors_bulk_action, recyclerView, false),
            model,
            listener
        )
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        if (parent.getChildViewHolder(view).itemViewType == itemViewType) {
            // Only the bottom edge gets space: the separator thickness plus its bottom margin,
            // truncated to whole pixels. For example, 1.5 + 8.0 = 9.5 becomes 9.
            outRect.set(0, 0, 0, (separatorHeight + separatorMarginBottom).toInt())
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val maxIndex = (parent.adapter?.itemCount ?: return) - 1

        for (index in 0..maxIndex) {
            // The loop indexes attached children, and getChildAt returns null past the last one,
            // which ends the scan.
            val view = parent.getChildAt(index) ?: return

            if (parent.getChildViewHolder(view).itemViewType != itemViewType) continue

            // Draw a rectangle below the bottom of the view
            canvas.drawRect(
                separatorMarginHorizontal,
                view.bottom.toFloat(),
                view.width - separatorMarginHorizontal,
                view.bottom + separatorHeight,
                separatorPaint
            )
            // Only the first matching child gets a separator.
            break
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        if (bulkActionHidden) return

        // No overlay is drawn while the first attached child is the header row.
        if (parent.getChildViewHolder(parent.getChildAt(0) ?: return) is VendorsHeaderViewHolder) return

        var isFirst = true
        // For each attached child, the shared holder is rebound, given that child's width exactly
        // and an unspecified height, laid out from the list's top edge down to itemHeight, and
        // painted there.
        parent.children.forEach {
            bulkActionHolder.apply {
                bind()

                itemView.apply {
                    measure(
                        View.MeasureSpec.makeMeasureSpec(it.measuredWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(it.measuredHeight, View.MeasureSpec.UNSPECIFIED)
                    )
                }
                itemView.apply {
                    layout(it.left, 0, it.right, itemHeight.toInt())
                }
                itemView.draw(canvas)
            }
            // The separator under the pinned row is drawn only on the first pass, at itemHeight,
            // inset by the horizontal margin on both sides.
            if (isFirst) {
                isFirst = false
                // Draw a rectangle below the sticky bulk action item
                canvas.drawRect(
                    separatorMarginHorizontal,
                    itemHeight,
                    it.width - separatorMarginHorizontal,
                    itemHeight + separatorHeight,
                    separatorPaint
                )
            }
        }
    }
}
