/*
 * Binds the bulk-action row, which shows the model's "all vendors" text and a tristate switch that
 * has no vendor attached. Clicking the row goes to handleBulkActionChange. disable and revert
 * toggle the enabled state of both the row and the switch, and bind always ends enabled.
 */
package io.didomi.sdk.vendors.mobile.adapter

import android.view.View
import android.widget.TextView
import io.didomi.sdk.R
import io.didomi.sdk.switchlibrary.RMTristateSwitch
import io.didomi.sdk.vendors.VendorsViewModel

internal class VendorsBulkActionViewHolder(
    itemView: View,
    model: VendorsViewModel,
    listener: VendorsAdapter.OnVendorAdapterListener
) : VendorsSwitchableViewHolder(itemView, model, listener) {

    companion object Companion {
        /**
         * Must differ from the header's ID 1, because the adapter uses these constants as view
         * types.
         */
        const val ID: Int = 2
    }

    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.all_vendors_text_view) }
    private val switchView: RMTristateSwitch by lazy { itemView.findViewById<RMTristateSwitch>(R.id.switch_all_vendors) }

    fun bind() {
        titleView.text = model.getAllVendorsText()
        itemView.setOnClickListener { handleBulkActionChange() }
        switchView.setVendor(null)
        revert()
    }

    override fun disable() {
        itemView.isEnabled = false
        switchView.isEnabled = false
    }

    override fun revert() {
        switchView.isEnabled = true
        itemView.isEnabled = true
    }
}
