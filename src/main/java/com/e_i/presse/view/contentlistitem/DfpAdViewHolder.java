/*
 * Inflates the ad list layout and hands the view to AdViewHolder, adding nothing beyond the
 * newInstance factory.
 */
package com.e_i.presse.view.contentlistitem;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class DfpAdViewHolder extends AdViewHolder {

    public DfpAdViewHolder(View itemView) {
        super(itemView);
    }

    public static DfpAdViewHolder newInstance(ViewGroup parent) {
        return new DfpAdViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_ad_layout));
    }
}
