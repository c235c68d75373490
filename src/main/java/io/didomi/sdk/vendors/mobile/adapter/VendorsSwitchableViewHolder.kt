package io.didomi.sdk.vendors.mobile.adapter

import android.view.View
import io.didomi.sdk.R
import io.didomi.sdk.Vendor
import io.didomi.sdk.switchlibrary.RMTristateSwitch
import io.didomi.sdk.vendors.VendorsViewModel

internal abstract class VendorsSwitchableViewHolder(
    itemView: View,
    model: VendorsViewModel,
    listener: VendorsAdapter.OnVendorAdapterListener,
) : VendorsViewHolder(itemView, model, listener) {

    abstract fun revert()

    abstract fun disable()

    private val itemHeight by lazy {
        itemView.resources.getDimension(R.dimen.didomi_vendors_item_height)
    }

    /**
     * Maps the model onto the tristate switch: 0 when all vendors are disabled, 2 when all are
     * enabled, 1 for a mixed state.
     */
    private fun computeBulkState(): Int {
        if (model.allVendorsEnabled()) {
            return 2
        }
        if (model.allVendorsDisabled()) {
            return 0
        }
        return 1
    }

    /**
     * Handle the bulk toggle event by updating the state of all vendors, and then
     * propagating the update to the listener.
     *
     * @param state the computed bulk state
     */
    fun handleBulkActionChange(state: Int = computeBulkState()) {
        // Move the bulk state on to the next one
        val newState = when (state) {
            // Cycles 0 to 1 to 2 and back to 0; any unexpected state restarts at 1.
            0 -> 1
            1 -> 2
            2 -> 0
            else -> 1
        }
        model.updateAllVendors(newState)
        model.onBulkVendorSwitchWasToggled(newState)
        // Propagate bulk action change
        listener.onAllVendorSwitchChanged()
    }

    fun View.isBelowBulkAction(): Boolean {
        // True when less than 60% of this view's height lies above the bulk row's bottom edge,
        // e.g. top -50, height 100, itemHeight 20 gives -50 + 60 = 10 < 20.
        return model.shouldHandleAllVendorsState() && top + (height * 0.6) < itemHeight
    }

    /**
     * Set a vendor and setup the listener
     *
     * @param vendor the vendor to setup
     */
    fun RMTristateSwitch.setVendor(vendor: Vendor?) {
        // Zero duration so the state set below snaps without animating, and old observers are
        // dropped so setState cannot fire a stale callback.
        this.setAnimationDuration(0)
        this.removeSwitchObservers()
        if (vendor == null) {
            this.isClickable = false
            // A null vendor stands for the bulk switch, which shows the computed state and ignores
            // taps.
            this.setState(computeBulkState())
        } else {
            this.isClickable = true
            this.setState(model.getVendorSwitchStatus(vendor))
            this.addSwitchObserver { _, switchState ->
                handleSwitchToggled(this, vendor, switchState)
            }
        }
        // Animation is turned back on only after the state is set, so later user toggles still
        // animate.
        this.setAnimationDuration(150)
        this.visibility = View.VISIBLE
    }

    private fun handleSwitchToggled(rmts: RMTristateSwitch, vendor: Vendor?, switchState: Int) {
        // Ignore to update the vendor and instead update all vendors,
        // if the switch is below the bulk action switch
        if (itemView.isBelowBulkAction()) {
            // The tap landed under the bulk row, so it is treated as a bulk toggle; the vendor
            // switch is then reset to its model state.
            handleBulkActionChange()
            // Restore the switch state
            rmts.setVendor(vendor)
        } else {
            model.onVendorSwitchWasToggled()
            // Update vendor state
            model.onGlobalVendorSwitchChanged(vendor, switchState)
            // Refresh the switch state
            rmts.setVendor(vendor)
            // Propagate vendor change
            listener.onVendorSwitchChanged()
        }
    }
}
