/*
 * Shows a live's start date and location, each with its label. A label and its value are hidden
 * together when the data is missing, and all four texts scale with the reader's zoom level.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.utils.DateToStringUtils;

public class LivePlaceAndTimeViewHolder extends NativeDefaultViewHolder {
    public CustomTextView dateTextView;
    public CustomTextView startDateTextView;
    public CustomTextView locationTextView;
    public CustomTextView liveLocationTextView;

    public LivePlaceAndTimeViewHolder(View itemView){
        super(itemView);
        dateTextView = itemView.findViewById(R.id.live_start_date_textview);
        startDateTextView = itemView.findViewById(R.id.start_date_textview);
        locationTextView = itemView.findViewById(R.id.location_textview);
        liveLocationTextView = itemView.findViewById(R.id.live_place_textview);

    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        return new LivePlaceAndTimeViewHolder(ViewUtils.inflateView(parent, R.layout.live_place_time_layout));
    }

    /**
     * Runs the base binding first, then acts only on a PlaceAndTimeItem; any other item leaves
     * these views as they were.
     */
    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float ratio) {
        super.bind(item, ratio);
        if (item instanceof LiveDetailFragmentViewModel.PlaceAndTimeItem) {
            LiveDetailFragmentViewModel.PlaceAndTimeItem placeAndTimeItem = (LiveDetailFragmentViewModel.PlaceAndTimeItem) item;
            // Label and value share one rule: they are visible only when the start date is
            // non-null.
            startDateTextView.setVisibility(placeAndTimeItem.startDate!=null ? View.VISIBLE : View.GONE);
            dateTextView.setVisibility(placeAndTimeItem.startDate!=null ? View.VISIBLE : View.GONE);
            dateTextView.setText(DateToStringUtils.getDateWithMonthDayAndHour(placeAndTimeItem.startDate));
            // Both location views show only for a non-empty location; the two expressions are
            // written inversely but give the same result.
            locationTextView.setVisibility(!StringUtils.isEmpty(placeAndTimeItem.location) ? View.VISIBLE : View.GONE);
            liveLocationTextView.setVisibility(StringUtils.isEmpty(placeAndTimeItem.location) ? View.GONE : View.VISIBLE);
            liveLocationTextView.setText(placeAndTimeItem.location);
        }

    }

    /**
     * Applies the base zoom handling, then resizes all four text views with the same ratio.
     */
    @Override
    public void handleZoomLevelChange(float ratio) {
        super.handleZoomLevelChange(ratio);
        startDateTextView.setTextSizeWithZoom(ratio);
        dateTextView.setTextSizeWithZoom(ratio);
        liveLocationTextView.setTextSizeWithZoom(ratio);
        locationTextView.setTextSizeWithZoom(ratio);
    }
}
