/*
 * Recycler view holder for a Taboola widget: newInstance inflates taboola_item_layout into a new
 * holder, and bind passes the widget unchanged, null included, to the AdViewHolder binding.
 */
package com.e_i.presse.view.taboola

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.contentlistitem.AdViewHolder
import com.taboola.android.TaboolaWidget

/**
 * The constructor is private, so holders can only be created through newInstance with a parent.
 */
class TaboolaViewHolder private constructor(view: View) : AdViewHolder(view) {

    companion object {
        fun newInstance(parent: ViewGroup): RecyclerView.ViewHolder {

            return TaboolaViewHolder(ViewUtils.inflateView(parent, R.layout.taboola_item_layout))
        }
    }

    /**
     * Binds the Holder with the TaboolaWidget argument
     *
     * @param taboolaWidget: the widget to bind
     */
    public override fun bind(taboolaWidget: TaboolaWidget?) {
        super.bind(taboolaWidget)
    }
}
