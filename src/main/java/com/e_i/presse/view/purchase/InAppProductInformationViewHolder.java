/*
 * Holds one row of the product description list. newInstance inflates the row layout into the
 * parent, the constructor looks up the text view once, and bind sets its text.
 */
package com.e_i.presse.view.purchase;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

public class InAppProductInformationViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView descriptionTextView;

    public InAppProductInformationViewHolder(@NonNull final View itemView) {
        super(itemView);

        this.descriptionTextView = itemView.findViewById(R.id.description_textview);
    }

    public static InAppProductInformationViewHolder newInstance(final ViewGroup parent) {
        return new InAppProductInformationViewHolder(ViewUtils.inflateView(parent, R.layout.in_app_product_information_list_item_layout));
    }

    /**
     * A null description leaves the text view's current content unchanged.
     */
    public void bind(final String description) {
        if (description != null) {
            this.descriptionTextView.setText(description);
        }
    }
}
