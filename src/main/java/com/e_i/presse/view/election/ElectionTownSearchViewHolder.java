/*
 * Row holder for one town search result. bind shows the typed input followed by the rest of the
 * town text in bold, and disables the text view when the town is already selected.
 */
package com.e_i.presse.view.election;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.ei.utils.StringUtils;

public class ElectionTownSearchViewHolder extends RecyclerView.ViewHolder {

    // Attributes.
    public CustomTextView cityTextView;

    public ElectionTownSearchViewHolder(View view) {
        super(view);
        // Get Views.
        cityTextView = view.findViewById(R.id.menu_item_textview);
    }

    public static ElectionTownSearchViewHolder newInstance(ViewGroup parent) {
        return new ElectionTownSearchViewHolder(ViewUtils.inflateView(parent, R.layout.city_menu_item_layout));
    }

    public void bind(SearchedTown item) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString boldText = new SpannableString(item.getBoldText());
        // The bold span is set on the remainder string alone before it is appended, so the bold
        // covers only the remainder and never the input.
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        stringBuilder.append(StringUtils.capitalizeFirstLetter(item.getInput())).append(boldText);
        cityTextView.setText(stringBuilder);
        // Disabling only changes the text view; taps are blocked by the adapter, which clears the
        // row's click listener for selected towns.
        cityTextView.setEnabled(!item.isAlreadySelected());
    }
}
