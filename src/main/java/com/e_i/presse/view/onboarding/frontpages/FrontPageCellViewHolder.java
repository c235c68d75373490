/*
 * Holds the views of one front-page row and restyles them for the selected state. A list adapter
 * creates it through newInstance, which inflates the row layout into the parent, and then calls
 * onBindViewHolder with the row's layout and whether that row is selected. The title and image
 * views are looked up once here, so each bind only sets text, colours and alpha.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

public class FrontPageCellViewHolder extends RecyclerView.ViewHolder {

    public CustomTextView frontPageTextView;
    public ImageView frontPageImageview;

    public FrontPageCellViewHolder(View itemView) {
        super(itemView);
        frontPageTextView = itemView.findViewById(R.id.front_page_title);
        frontPageImageview = itemView.findViewById(R.id.front_page_image);
    }

    public static FrontPageCellViewHolder newInstance(ViewGroup parent) {
        return new FrontPageCellViewHolder(ViewUtils.inflateView(parent, R.layout.on_boarding_list_item));
    }

    private void setFrontPageTextView(String text) {
        frontPageTextView.setText(text);
    }

    /**
     * A null layout shows an empty title. Selected rows get the main-colour background at 0.8
     * alpha, white text and an image faded to 0.3. Unselected rows go back to white, dim grey text
     * and full alpha, so a recycled row never keeps the previous row's styling.
     */
    public void onBindViewHolder(FrontPageLayout frontPageLayout, boolean isSelected) {
        setFrontPageTextView(frontPageLayout != null ? frontPageLayout.getTitle() : "");
        itemView.setBackgroundResource(isSelected ? R.color.main_color : R.color.white);
        itemView.setAlpha(isSelected ? 0.8f : 1.0f);
        frontPageTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), !isSelected ? R.color.dim_grey : R.color.white));
        frontPageImageview.setAlpha(isSelected ? 0.3f : 1.0f);
    }
}
