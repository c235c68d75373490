/*
 * Binds one result row. It fills a progress bar and a percentage label from the item's precomputed
 * percentage, shows the option text, and scales both labels to the zoom level.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.ei.utils.StringUtils;

public class ResultViewHolder  extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;
    public CustomTextView titleTextView;
    public CustomTextView percentageTextView;

    public ResultViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.background_progressbar);
        titleTextView = itemView.findViewById(R.id.option_textview);
        percentageTextView = itemView.findViewById(R.id.option_percentage_textview);
    }

    public static ResultViewHolder newInstance(ViewGroup parent) {
        return new ResultViewHolder(ViewUtils.inflateView(parent, R.layout.survey_result_item_layout));
    }

    public void bind(OptionItem item, float zoom) {
        // Receives the truncated percentage from OptionItem, for example 33 for one vote out of
        // three.
        progressBar.setProgress(item.percentage);
        titleTextView.setText(item.option.getDescription());
        // Inserts the percentage text into the localized label resource through
        // StringUtils.fillString.
        percentageTextView.setText(StringUtils.fillString(itemView.getContext().getString(R.string.contentdetailsurvey_label_percentage_option),
                Integer.toString(item.percentage)));
        // Zoom is applied to both labels after their text is set; the bar is left unscaled.
        titleTextView.setTextSizeWithZoom(zoom);
        percentageTextView.setTextSizeWithZoom(zoom);
    }


}
