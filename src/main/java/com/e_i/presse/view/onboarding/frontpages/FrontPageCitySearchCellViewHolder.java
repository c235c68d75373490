/*
 * Plain city row: newInstance inflates the city menu item layout, and the base class binds the
 * city name into the view whose id getCityTextViewId supplies.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class FrontPageCitySearchCellViewHolder extends FrontPageCitySearchCellBaseViewHolder {

    public FrontPageCitySearchCellViewHolder(View view) {
        super(view);
    }

    public static FrontPageCitySearchCellViewHolder newInstance(ViewGroup parent) {
        return new FrontPageCitySearchCellViewHolder(ViewUtils.inflateView(parent,R.layout.city_menu_item_layout));
    }

    @Override
    public void setCityText(String text) {
        cityTextView.setText(text);
    }

    @Override
    public int getCityTextViewId() {
        return R.id.menu_item_textview;
    }
}
