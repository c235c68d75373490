/*
 * Shows the month header row of the library grid. newInstance inflates the header layout under the
 * parent, and bind shows the month name and year of the given date with only the first letter
 * capitalized.
 */
package com.e_i.presse.view.kiosk.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.ei.utils.StringUtils;

import java.util.Date;

public class LibraryHeaderViewHolder extends RecyclerView.ViewHolder {

    public CustomTextView titleTextView;

    public static LibraryHeaderViewHolder newInstance(ViewGroup parent) {

        return new LibraryHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.library_header_item_layout));
    }

    public LibraryHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.titleTextView = itemView.findViewById(R.id.title_textview);
    }

    /**
     * Any date in the month gives the same text; the view model passes the newest publication date
     * of that month.
     */
    public void bind(Date date) {
        this.titleTextView.setText(StringUtils.capitalizeFirstLetter(DateToStringUtils.getMonthNameAndYear(date)));
    }
}
