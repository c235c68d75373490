/*
 * Shows the stand-first text of a native content, hiding the view when the text is empty, and
 * scales it with the zoom level.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

public class NativeStandFirstViewHolder extends NativeDefaultViewHolder {

    public CustomTextView standFirstTextView;

    public NativeStandFirstViewHolder(View itemView) {
        super(itemView);
        this.standFirstTextView = itemView.findViewById(R.id.stand_first_textview);
    }

    // region Public methods
    public static RecyclerView.ViewHolder newInstance(ViewGroup parentView) {
        View view = ViewUtils.inflateView(parentView, R.layout.native_standfirst_item_layout);
        return new NativeStandFirstViewHolder(view);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        if (item instanceof NativeContentDetailFragmentViewModel.StandFirstItem) {
            displayContent((NativeContentDetailFragmentViewModel.StandFirstItem) item);
        }
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // The base class adjusts first, then the stand-first text is resized to the new zoom
        // level.
        super.handleZoomLevelChange(zoomLevel);
        this.standFirstTextView.setTextSizeWithZoom(zoomLevel);
    }
    // endregion

    // region Private methods
    private void displayContent(NativeContentDetailFragmentViewModel.StandFirstItem item) {
        // A null item leaves the text view as it was last bound.
        if (item != null) {
            // An empty stand-first collapses the view with GONE instead of showing a blank block.
            if (!StringUtils.isEmpty(item.standFirst)) {
                this.standFirstTextView.setText(item.standFirst);
                this.standFirstTextView.setVisibility(View.VISIBLE);
            } else {
                this.standFirstTextView.setVisibility(View.GONE);
            }
        }
    }
    // endregion
}
