/*
 * Base holder for native detail items. bind only passes the zoom level to handleZoomLevelChange,
 * which subclasses override to resize their text. Used directly, it inflates
 * content_list_ad_layout and shows nothing item-specific.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

public class NativeDefaultViewHolder extends RecyclerView.ViewHolder {

    public NativeDefaultViewHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        return new NativeDefaultViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_ad_layout));
    }


    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        handleZoomLevelChange(zoomLevel);
    }

    /**
     * Does nothing here; overriding subclasses get called on every bind.
     */
    public void handleZoomLevelChange(float zoomLevel) {

    }
}
