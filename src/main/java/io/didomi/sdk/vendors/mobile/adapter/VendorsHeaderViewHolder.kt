/*
 * Binds the header row with the model's title and optional custom text, and routes taps on the
 * user-info button to the listener's onUserInfoSelected. Its views are looked up lazily on first
 * bind.
 */
package io.didomi.sdk.vendors.mobile.adapter

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import io.didomi.sdk.R
import io.didomi.sdk.vendors.VendorsViewModel

internal class VendorsHeaderViewHolder(
    itemView: View,
    model: VendorsViewModel,
    listener: VendorsAdapter.OnVendorAdapterListener
) : VendorsViewHolder(itemView, model, listener) {

    companion object {
        /**
         * Used by the adapter both as the header's view type and as the stable id of position 0.
         */
        internal const val ID = 1
    }

    private val vendorsTitleView: TextView by lazy { itemView.findViewById<TextView>(R.id.text_vendors_header_title) }
    private val vendorsTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.text_vendors_header_custom) }
    private val userInfoButton: ImageButton by lazy { itemView.findViewById<ImageButton>(R.id.image_button_vendors_header_user_info) }

    fun bind() {
        vendorsTitleView.text = model.getTitle()
        vendorsTextView.apply {
            text = model.getText()
            // A null or blank text hides the view with GONE, so it takes up no space.
            visibility = if (model.getText()?.isNotBlank() == true) View.VISIBLE else View.GONE
        }
        userInfoButton.setOnClickListener { listener.onUserInfoSelected() }
    }
}
