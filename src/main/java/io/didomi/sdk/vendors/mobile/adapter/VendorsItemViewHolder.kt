package io.didomi.sdk.vendors.mobile.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.didomi.sdk.R
import io.didomi.sdk.Vendor
import io.didomi.sdk.switchlibrary.RMTristateSwitch
import io.didomi.sdk.vendors.VendorsViewModel

/**
 * ItemView holder for the vendor items
 */
internal class VendorsItemViewHolder(
    itemView: View,
    model: VendorsViewModel,
    listener: VendorsAdapter.OnVendorAdapterListener,
    private val iabTagBitmap: Bitmap,
    private val iabTagMargin: Bitmap
) : VendorsSwitchableViewHolder(itemView, model, listener), VendorsViewHolder.Recyclable {

    companion object {
        const val ID = 3
    }

    private val titleView: TextView by lazy {
        itemView.findViewById(R.id.vendor_item_title)
    }

    private val switchView: RMTristateSwitch by lazy {
        itemView.findViewById(R.id.vendor_item_switch)
    }

    private val arrowView: ImageView by lazy {
        itemView.findViewById(R.id.vendor_item_detail_indicator)
    }

    /**
     * Handle the click on the item by taking into account
     * the bulk action switch position.
     * Or else just start the callback for selecting a vendor
     *
     * @param vendor The vendor for which the overview should be opened
     * @param view The view that triggered the event (e.g. the root view of the parent item)
     */
    private fun handleItemClick(vendor: Vendor, view: View) {
        // If the item root view is overlapping the bulk action switch, simulate bulk action switch
        // toggle, else select the vendor on the overview screen
        if (view.isBelowBulkAction()) {
            // The overlap check runs before selection, so a tap under the bulk row never opens
            // vendor details.
            handleBulkActionChange()
        } else {
            // Disabled until revert runs, which blocks repeated taps while details open.
            disable()
            model.selectedVendor = vendor
            // Make sure the switch for the detail view is in sync with the global switch of the adapter
            model.initializeSelectedVendorStates(vendor)
            // Propagate item selected event
            listener.onVendorItemSelected()
        }
    }

    /**
     * Bind the vendor at the given position to this holder
     *
     * @param position the index of the vendor
     */
    fun bind(position: Int) {
        val vendor = model.allRequiredVendors[position]
        titleView.text = model.getVendorNameWithTag(titleView.context, vendor, iabTagMargin, iabTagBitmap)

        // Update vendor switch
        when {
            model.shouldHandleState(vendor) -> {
                switchView.setVendor(vendor)
            }
            else -> {
                // Vendors whose state isn't handled get no switch, and recycle also clears the
                // click listener set below.
                this.recycle()
            }
        }
        // Handle clicks on the item
        itemView.setOnClickListener { handleItemClick(vendor, it) }

        // Update the arrow color
        arrowView.setColorFilter(model.themeColor)
        // Rebinding re-enables views that disable may have turned off before the holder was
        // reused.
        this.revert()
    }

    override fun disable() {
        itemView.isEnabled = false
        switchView.isEnabled = false
    }

    override fun recycle() {
        switchView.apply {
            // Hidden with GONE and without observers, so a reused row cannot toggle the vendor it
            // showed before.
            setAnimationDuration(0)
            removeSwitchObservers()
            visibility = View.GONE
        }
        itemView.setOnClickListener(null)
    }

    override fun revert() {
        switchView.isEnabled = true
        itemView.isEnabled = true
    }

    fun updateSwitchState(vendor: Vendor) {
        switchView.setVendor(vendor)
        this.revert()
    }
}
