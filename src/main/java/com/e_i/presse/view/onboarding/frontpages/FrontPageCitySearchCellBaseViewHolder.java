/*
 * Base holder shared by the two city cells. The constructor finds the main text view by the id
 * each subclass returns. onBindViewHolder writes the area name there for header cells, or the city
 * name for plain cells.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.view.common.CustomTextView;

public abstract class FrontPageCitySearchCellBaseViewHolder extends RecyclerView.ViewHolder {

    public final CustomTextView cityTextView;
    public abstract int getCityTextViewId();

    public FrontPageCitySearchCellBaseViewHolder(View itemView) {
        super(itemView);
        // getCityTextViewId runs inside this super constructor, so subclass fields are not yet
        // assigned when it is called.
        cityTextView = itemView.findViewById(getCityTextViewId());
    }

    public void onBindViewHolder(City city) {
        if (this instanceof FrontPageCitySearchHeaderCellViewHolder) {
            setCityText(city.area.name);
            ((FrontPageCitySearchHeaderCellViewHolder)this).setCityName(city.name);
        } else {
            setCityText(city.name);
        }
    }

    public abstract void setCityText(String text);
}
