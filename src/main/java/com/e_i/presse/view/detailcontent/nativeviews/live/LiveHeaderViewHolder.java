/*
 * Header row of a live detail: it keeps the generic native header behaviour and only supplies a
 * live-specific layout, inflated in newInstance and wired to the given listener.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;

public class LiveHeaderViewHolder extends NativeHeaderViewHolder {

    public LiveHeaderViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new LiveHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.live_header_item_layout), listener);
    }
}
