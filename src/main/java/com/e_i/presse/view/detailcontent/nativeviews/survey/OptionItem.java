/*
 * Pairs a survey option with its whole-number vote percentage. Items match by option only, so the
 * diff callback reports a changed percentage as an update of the same row.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;

public class OptionItem {

    public final SurveyOption option;
    public final int percentage;

    public OptionItem(SurveyOption option, int percentage) {
        this.option = option;
        this.percentage = percentage;
    }

    @Override
    public boolean equals(Object obj) {
        // Percentage is ignored here; a null option falls back to reference equality.
        return (obj != null && obj instanceof OptionItem && option != null) ? option.equals(((OptionItem)obj).option) : super.equals(obj);
    }

    public static DiffUtil.ItemCallback<OptionItem> CALLBACK = new DiffUtil.ItemCallback<OptionItem>() {
        @Override
        public boolean areItemsTheSame(OptionItem oldItem, OptionItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override public boolean areContentsTheSame(OptionItem oldItem, OptionItem newItem) {
            // The same option with a new percentage, say 40 becoming 45, counts as changed content
            // and rebinds the row.
            return oldItem.equals(newItem) && oldItem.percentage == newItem.percentage;
        }
    };

}
