/*
 * Base RecyclerView holder that gives vendor rows public access to the shared view model and
 * adapter listener.
 */
package io.didomi.sdk.vendors.mobile.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.vendors.VendorsViewModel

internal abstract class VendorsViewHolder(
    itemView: View,
    val model: VendorsViewModel,
    val listener: VendorsAdapter.OnVendorAdapterListener
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Implemented by holders that can clear their row, as VendorsItemViewHolder does by hiding its
     * switch.
     */
    internal interface Recyclable {
        fun recycle()
    }
}
