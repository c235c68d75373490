package com.e_i.presse.view.citylist.keywordlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.view.common.CustomTextView;

public class CityKeywordViewHolder extends RecyclerView.ViewHolder {

    /// Textview for keyword section (Displayed in case there is multiple keywords with same name).
    public CustomTextView keywordSectionTextView;

    /// Textview for keyword name.
    public CustomTextView keywordNameTextView;

    public CityKeywordViewHolder(View view) {
        super(view);

        this.keywordSectionTextView = view.findViewById(R.id.keyword_section_textview);
        this.keywordNameTextView = view.findViewById(R.id.keyword_name_textview);
    }

    /**
     * Clears the section text when not needed, because holders are recycled and would otherwise
     * keep a previous row's section.
     */
    public void OnBindViewHolder(KeywordWithSection keywordWithSection) {
        // Put the name of the keyword on it.
        this.keywordNameTextView.setText(keywordWithSection.getKeyword().getName());

        // The flag is true for every keyword whose name appears more than once in the city list.
        if (keywordWithSection.isShouldSectionNameBeDisplayed()) {
            String sectionName = keywordWithSection.getKeyword().getSection();
            this.keywordSectionTextView.setText(sectionName);
        } else {
            this.keywordSectionTextView.setText("");
        }
    }
}
