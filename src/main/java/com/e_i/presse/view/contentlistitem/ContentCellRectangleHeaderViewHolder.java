/*
 * Styles a content cell as a large header: on tablets it serves as a header cell, on phones as a
 * big cell with text over the image. Every overridden setter branches on isTablet, which the base
 * constructor has already set. Phones get a gradient overlay, a big-display image with a header
 * placeholder, a white unselected read-later tint and a separate date view for updated content.
 * Tablets keep the base title and date handling, draw the headline upper-cased with a span, and
 * hide the image when there is no URL.
 */
package com.e_i.presse.view.contentlistitem;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.e_i.presse.view.utils.TypefaceUtils;
import com.ei.EIApplication;
import com.ei.utils.StringUtils;

import java.util.Date;

/**
 * View Holder for Rectangle Cells (Header used for Tablets, Big Cell used for phones).
 */

public class ContentCellRectangleHeaderViewHolder extends ContentCellBaseViewHolder {
    /**
     * Looked up only on phones; on tablets it stays null and only the phone branch of
     * setDateTextView uses it.
     */
    public CustomTextView updatedDateTextView;
    public final View gradientView;

    public static ContentCellRectangleHeaderViewHolder newInstance(ViewGroup parent, ContentCellBaseViewHolder.Listener listener) {
        return new ContentCellRectangleHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_rectangle_header_item_layout), listener);
    }

    public ContentCellRectangleHeaderViewHolder(View itemView, ContentCellBaseViewHolder.Listener listener) {
        super(itemView, listener);
        this.gradientView = itemView.findViewById(R.id.gradient_view);
        // isTablet is already set here because the base constructor ran first.
        if (!isTablet) {
            this.updatedDateTextView = itemView.findViewById(R.id.item_time_updated);
        }
    }

    @Override
    public Typeface getTitleFont() {
        return TypefaceUtils.loadMetropolisBold(getContext());
    }

    @Override
    public void setDateTextView(Date date, HistoryState historyState) {
        if (isTablet) {
            super.setDateTextView(date, historyState);
        } else {
            // On phones, UPDATED hides the regular date (INVISIBLE, keeping its space) and shows
            // the filled updated label in the second view. Otherwise the updated view is GONE.
            // Unlike the base method, no text colour is set here.
            boolean updated =  historyState == HistoryState.UPDATED;
            this.dateTextView.setVisibility(updated ? View.INVISIBLE : View.VISIBLE);
            this.updatedDateTextView.setVisibility(updated ? View.VISIBLE : View.GONE);

            String dateString = (date != null) ? DateToStringUtils.getDateStringWithRelativeTimeFromNow(date) : "";
            if (updated) {
                dateString = StringUtils.fillString(this.dateTextView.getContext().getString(R.string.content_list_label_updatedtime), dateString);
                this.updatedDateTextView.setText(dateString);
            } else {
               this.dateTextView.setText(dateString);
            }
        }
    }

    @Override
    public void setHeadlineTextView(String headline, HistoryState historyState) {
        if (isTablet) {
            // The headline is upper-cased with the application locale. bind never passes null here
            // because empty headlines are already replaced with "".
            SpannableStringUtils.setTitleTextWithSpan(this.headlineTextView, getContext().getResources().getColor(R.color.main_color), headline.toUpperCase(EIApplication.getLocale()), 1.5f, 10);
        } else {
            super.setHeadlineTextView(headline, historyState);
        }

        // Applied on both device types after the branch: gainsboro grey for read content and white
        // otherwise, replacing the colour set earlier.
        int colorId = (historyState == HistoryState.READ) ? R.color.gainsboro_grey : R.color.white;
        this.headlineTextView.setTextColor(ContextCompat.getColor(this.headlineTextView.getContext(), colorId));
    }

    @Override
    public void setImageView(String url, HistoryState historyState) {
        // Neither branch updates contentReadView, so this class never changes the read overlay's
        // visibility.
        if (!isTablet) {
            // The gradient stays visible on phones so the white title sits over the image.
            this.gradientView.setVisibility(View.VISIBLE);

            if (!com.e_i.presse.core.utils.StringUtils.isEmpty(url)) {
                ImageLoadingUtils.loadImageFromUrl(
                        this.imageView,
                        ImageUtils.getUrlForBigDisplay(url),
                        R.drawable.ic_placeholder_header);
            } else {
                ImageLoadingUtils.loadImageFromResource(this.imageView, R.drawable.ic_placeholder_header);
            }
        } else {
            if (!com.e_i.presse.core.utils.StringUtils.isEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoadingUtils.loadImageFromUrl(
                        imageView,
                        ImageUtils.getUrlForBigDisplay(url),
                        R.drawable.ic_placeholder_header, null);
            } else {
                // Hidden images are shown again above, so a recycled tablet row that binds a url
                // later shows its image.
                imageView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setReadLaterImageViewColor() {
        if (!isTablet) {
            // Selected is dark grey on both device types. Unselected is white on phones, to stand
            // out over the image, and nobel grey on tablets.
            int colorresourceId = this.readLaterImageView.isSelected() ? R.color.dark_grey : R.color.white;
            DrawableUtils.tintDrawable(getContext(), this.readLaterImageView.getDrawable(), colorresourceId);
        } else {
            int colorresourceId = this.readLaterImageView.isSelected() ? R.color.dark_grey : R.color.nobel_grey;
            DrawableUtils.tintDrawable(getContext(), this.readLaterImageView.getDrawable(), colorresourceId);
        }
    }

    @Override
    public void setTitleTextView(String title, HistoryState historyState) {
        if (isTablet) {
            super.setTitleTextView(title, historyState);
        } else {
            // On phones the title is drawn with a white span, then its text colour is set by read
            // state: nobel grey when read, nero grey otherwise.
            SpannableStringUtils.setTitleTextWithSpan(this.titleTextView, Color.WHITE, title, 1.5f, 10);
            int colorId = (historyState == HistoryState.READ) ? R.color.nobel_grey : R.color.nero_grey;
            this.titleTextView.setTextColor(ContextCompat.getColor(this.titleTextView.getContext(), colorId));
        }
    }
}
