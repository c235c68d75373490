/*
 * Metadata row of a live detail: it keeps the generic native metadata behaviour and only supplies
 * a live-specific layout, inflated in newInstance and wired to the given listener.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;

public class LiveMetadataViewHolder extends NativeMetadataViewHolder {

    public LiveMetadataViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new LiveMetadataViewHolder(ViewUtils.inflateView(parent, R.layout.live_metadata_layout), listener);
    }
}
