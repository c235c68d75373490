/*
 * Header row that starts a new area in the city search list. The base class writes the area name
 * into the view from getCityTextViewId. setCityName fills a second view with the city name, so the
 * area's first city is still listed.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

public class FrontPageCitySearchHeaderCellViewHolder extends FrontPageCitySearchCellBaseViewHolder {

    public final CustomTextView cityNameTextView;

    public FrontPageCitySearchHeaderCellViewHolder(View view) {
        super(view);
        // This is assigned only after the super constructor returns, so it is still null while the
        // base class looks up cityTextView.
        this.cityNameTextView = view.findViewById(R.id.menu_item_city_textview);
    }

    public static FrontPageCitySearchHeaderCellViewHolder newInstance(ViewGroup parent) {
        return new FrontPageCitySearchHeaderCellViewHolder(ViewUtils.inflateView(parent,R.layout.on_boarding_city_search));
    }

    public void setCityName(String cityName) {
        this.cityNameTextView.setText(cityName);
    }

    @Override
    public void setCityText(String text) {
        cityTextView.setText(text);
    }

    @Override
    public int getCityTextViewId() {
        return R.id.menu_item_area_textview;
    }
}
