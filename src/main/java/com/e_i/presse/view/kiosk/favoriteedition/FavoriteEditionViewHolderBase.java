/*
 * Shared holder for header and edition rows. It sets the title's color, size and case depending on
 * whether the row is a header.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.ei.EIApplication;

public class FavoriteEditionViewHolderBase extends RecyclerView.ViewHolder {
    public CustomTextView titletextView;

    public FavoriteEditionViewHolderBase(View itemView) {
        super(itemView);

        titletextView = itemView.findViewById(R.id.title_textview);
    }

    public void bind(String title, boolean isHeader) {
        // With an empty title nothing is changed, so the view keeps the text and style from its
        // previous bind.
        if (!StringUtils.isEmpty(title)) {
            titletextView.setTextColor(itemView.getContext().getResources().getColor(isHeader ? R.color.nobel_grey : R.color.nero_grey));
            // Headers get 11sp nobel_grey text, uppercased with the app's locale. Edition rows get
            // 15sp nero_grey text with the label unchanged.
            titletextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isHeader ? 11f : 15f);
            titletextView.setText(isHeader ? title.toUpperCase(EIApplication.getLocale()) : title);
        }
    }

}
