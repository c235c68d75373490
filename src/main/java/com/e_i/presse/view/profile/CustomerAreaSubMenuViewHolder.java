/*
 * Second-level menu row that inherits view lookup and binding from CustomerAreaMenuItemViewHolder
 * and only inflates a different layout, so title and icon are found only if that layout uses the
 * same view ids.
 */
package com.e_i.presse.view.profile;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class CustomerAreaSubMenuViewHolder extends CustomerAreaMenuItemViewHolder {

    public CustomerAreaSubMenuViewHolder(@NonNull View view) {
        super(view);
    }

    public static CustomerAreaSubMenuViewHolder newInstance(ViewGroup parent) {
        View view = ViewUtils.inflateView(parent, R.layout.customer_area_sub_item_layout);
        return new CustomerAreaSubMenuViewHolder(view);
    }
}
