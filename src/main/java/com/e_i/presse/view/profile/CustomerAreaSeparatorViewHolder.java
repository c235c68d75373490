/*
 * Holds a separator row whose layout has no data to fill.
 */
package com.e_i.presse.view.profile;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class CustomerAreaSeparatorViewHolder extends RecyclerView.ViewHolder {
    public CustomerAreaSeparatorViewHolder(@NonNull View view) {
        super(view);
    }

    public static CustomerAreaSeparatorViewHolder newInstance(ViewGroup parent) {
        return new CustomerAreaSeparatorViewHolder(ViewUtils.inflateView(parent, R.layout.customer_area_separator_item));
    }

    /**
     * Nothing to bind; the adapter still calls it so all three holder types are handled alike.
     */
    public void bind() {

    }
}
