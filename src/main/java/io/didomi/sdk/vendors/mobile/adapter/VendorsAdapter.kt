/*
 * Feeds a RecyclerView with a header row at position 0, an optional "all vendors" bulk-action row
 * at position 1 when model.shouldHandleAllVendorsState() is true, and then one row per entry of
 * model.allRequiredVendors. Item count, stable ids, view types and binding all shift by the same
 * leadingItemCount offset, so the four must stay in step. Vendor rows share two lazily built
 * bitmaps: a rendered tag and a blank spacer. updateVendor sends the vendor as a payload, which
 * makes the payload-aware bind update only that row's switch instead of rebinding it.
 */
package io.didomi.sdk.vendors.mobile.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R
import io.didomi.sdk.Vendor
import io.didomi.sdk.vendors.VendorsViewModel

internal class VendorsAdapter(
    context: Context,
    val model: VendorsViewModel,
    private val listener: OnVendorAdapterListener
) : RecyclerView.Adapter<VendorsViewHolder>() {
    private val tagBitmap: Bitmap by lazy { createTagBitmap(context) }
    private val iabTagMargin: Bitmap by lazy { createSpacingBitmap(context) }
    /**
     * Evaluated once on first access, so the offset stays fixed even if
     * shouldHandleAllVendorsState later returns a different value.
     */
    private val leadingItemCount: Int by lazy { if (model.shouldHandleAllVendorsState()) 2 else 1 }

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        // Example: with 5 vendors and the bulk row shown, the count is 5 + 2 = 7.
        return model.allRequiredVendors.size + leadingItemCount
    }

    override fun getItemId(position: Int): Long {
        return when (position) {
            0 -> VendorsHeaderViewHolder.ID.toLong()
            // The bulk row's id comes from the hashCode of the whole vendor collection. Without a
            // bulk row, position 1 is the first vendor.
            1 -> if (model.shouldHandleAllVendorsState()) model.allRequiredVendors.hashCode().toLong() else {
                requiredVendorAdapterId(position)
            }
            else -> requiredVendorAdapterId(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
           return when (position) {
            0 -> VendorsHeaderViewHolder.ID
            // These ids double as view types, which onCreateViewHolder switches on.
            1 -> if (model.shouldHandleAllVendorsState()) VendorsBulkActionViewHolder.ID else VendorsItemViewHolder.ID
            else -> VendorsItemViewHolder.ID
        }
    }

    /**
     * Indexes the vendor list by position minus leadingItemCount; positions past the last vendor
     * get NO_ID.
     */
    private fun requiredVendorAdapterId(position: Int) = if (position - leadingItemCount < model.allRequiredVendors.size) {
        model.allRequiredVendors[position - leadingItemCount].hashCode().toLong()
    } else {
        RecyclerView.NO_ID
    }

    fun updateVendor(vendor: Vendor) {
        if (model.shouldHandleAllVendorsState())
            notifyItemChanged(1)
        // With a bulk row, that row is fully rebound first, without a payload. The vendor row then
        // gets the vendor as its payload. Example: a vendor at index 2 with the bulk row present
        // is refreshed at position 4.
        notifyItemChanged(model.allRequiredVendors.indexOf(vendor) + leadingItemCount, vendor)
    }

    /*
     * Create a bitmap with the layout of a tag
     */
    private fun createTagBitmap(context: Context) = FrameLayout(context)
        .also { view ->
            LayoutInflater.from(context).inflate(R.layout.iab_tag_view, view, true)

            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Measuring and laying out the off-screen frame gives it the measured size that the
            // bitmap below is created with.
            view.layout(view.left, view.top, view.right, view.bottom)

            return@also
        }.let {
            // The tag layout is drawn once into this bitmap through a Canvas, and every vendor
            // holder reuses the result.
            Bitmap.createBitmap(
                it.measuredWidth,
                it.measuredHeight,
                Bitmap.Config.ARGB_8888
            ).apply {
                Canvas(this).also { canvas -> it.draw(canvas) }
            }
        }

    /*
     * Create a bitmap with a spacing to use between tags
     */
    private fun createSpacingBitmap(context: Context) = Bitmap.createBitmap(
        context.resources.getDimensionPixelOffset(R.dimen.didomi_iab_tag_spacing),
        1,
        Bitmap.Config.ARGB_8888
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorsViewHolder {
        // Any view type other than the three holder IDs throws.
        return when (viewType) {

            VendorsHeaderViewHolder.ID -> VendorsHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.holder_vendors_header,
                    parent, false
                ),
                model,
                listener
            )

            VendorsBulkActionViewHolder.ID -> VendorsBulkActionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.holder_vendors_bulk_action, parent, false
                ),
                model,
                listener
            )

            VendorsItemViewHolder.ID -> VendorsItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.holder_vendors_item, parent, false
                ),
                model,
                listener,
                tagBitmap,
                iabTagMargin
            )

            else -> throw Throwable("viewType '$viewType' is unknown")
        }
    }

    override fun onViewRecycled(holder: VendorsViewHolder) {
        // Only holders implementing Recyclable get a cleanup hook when their view is recycled.
        if (holder is VendorsViewHolder.Recyclable) {
            holder.recycle()
        }
    }

    override fun onBindViewHolder(holder: VendorsViewHolder, position: Int) {
        when (holder) {
            is VendorsHeaderViewHolder -> {
                holder.bind()
            }
            is VendorsBulkActionViewHolder -> {
                holder.bind()
            }
            is VendorsItemViewHolder -> {
                // The holder receives the vendor index, not the adapter position: position 3 with
                // two leading rows binds vendor 1.
                holder.bind(position - leadingItemCount)
            }
        }
    }

    override fun onBindViewHolder(holder: VendorsViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked. A Vendor payload on an item holder updates just its
        // switch, and every other case falls back to a full bind.
        if (payloads.isNotEmpty() && payloads[0] is Vendor && holder is VendorsItemViewHolder) {
            holder.updateSwitchState(payloads[0] as Vendor)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * The adapter hands this listener to each holder it creates, so it receives clicks and switch
     * changes from every row.
     */
    internal interface OnVendorAdapterListener {
        fun onAllVendorSwitchChanged()
        fun onVendorSwitchChanged()
        fun onVendorItemSelected()
        fun onUserInfoSelected()
    }
}
