/*
 * Binds one content-list cell in the square header layout, and most setters take a different path
 * depending on isTablet. On tablets they mostly defer to the base class, or draw an uppercased
 * span headline. On phones they show a gradient over the image, use light text and switch between
 * a plain date label and a separate "updated" label. The HistoryState passed to each setter picks
 * the text colors and which date view is visible. The static newInstance factories inflate the
 * layout and pass echoSpot through to the constructor.
 */
package com.e_i.presse.view.contentlistitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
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

public class ContentCellSquareHeaderViewHolder extends ContentCellBaseViewHolder {
    /**
     * Assigned only on phones and left null on tablets, so every use of it sits inside a !isTablet
     * branch.
     */
    public CustomTextView updatedDateTextView;
    /**
     * Made visible on every phone image bind and never hidden here.
     */
    public final View      gradientView;

    public ContentCellSquareHeaderViewHolder(View itemView, boolean echoSpot, ContentCellBaseViewHolder.Listener listener) {
        super(itemView, listener);
        this.gradientView = itemView.findViewById(R.id.gradient_view);
        final View headerBackgroundView = itemView.findViewById(R.id.header_background_view);
        // On phones echoSpot decides whether the header background shows; INVISIBLE keeps its
        // layout space, unlike GONE.
        if (!isTablet) {
            headerBackgroundView.setVisibility(echoSpot ? View.VISIBLE : View.INVISIBLE);
            this.updatedDateTextView = (CustomTextView) itemView.findViewById(R.id.item_time_updated);
        }
    }

    @Override
    public void setDateTextView(Date date, HistoryState historyState) {
        if (isTablet) {
            super.setDateTextView(date, historyState);
        } else {
            final boolean updated = historyState == HistoryState.UPDATED;
            // For UPDATED the plain date goes INVISIBLE, so its space is kept, and the updated
            // label shows; any other state removes the updated label with GONE.
            this.dateTextView.setVisibility(updated ? View.INVISIBLE : View.VISIBLE);
            this.updatedDateTextView.setVisibility(updated ? View.VISIBLE : View.GONE);
            // Starts empty so that a null date writes "" into the label rather than leaving text
            // from an earlier bind of this recycled holder.
            String timeString = "";
            if (date != null) {
                timeString = DateToStringUtils.getDateStringWithRelativeTimeFromNow(date);
            }
            if (updated) {
                final Context context   = this.dateTextView.getContext();
                final String  message   = context.getString(R.string.content_list_label_updatedtime);
                // Inserts the relative time into the localized updated-time template; the result
                // goes only into the updated label.
                final String  finalDate = StringUtils.fillString(message, timeString);
                this.updatedDateTextView.setText(finalDate);
            } else {
                this.dateTextView.setText(timeString);
            }
        }

    }

    @Override
    public void setHeadlineTextView(String headLineText, HistoryState historyState) {
        if (isTablet) {
            // The tablet headline is uppercased with the application locale and drawn as a span in
            // the main color.
            SpannableStringUtils.setTitleTextWithSpan(
                    this.headlineTextView,
                    getContext().getResources().getColor(R.color.main_color),
                    headLineText.toUpperCase(EIApplication.getLocale()),
                    1.5f,
                    10);
        } else {
            super.setHeadlineTextView(headLineText, historyState);
        }

        // Runs after either branch, so it overrides any text color set before it: READ gives
        // gainsboro grey and every other state gives white.
        @ColorRes final int textColorRes = historyState == HistoryState.READ ? R.color.gainsboro_grey : R.color.white;
        headlineTextView.setTextColor(ContextCompat.getColor(headlineTextView.getContext(), textColorRes));
    }

    @Override
    public void setImageView(String imageUrl, HistoryState historyState) {
        // Phones always keep the image view and fall back to the header placeholder when the URL
        // is empty; tablets remove the image with GONE instead.
        if (!isTablet) {
            gradientView.setVisibility(View.VISIBLE);
            if (!com.e_i.presse.core.utils.StringUtils.isEmpty(imageUrl)) {
                // The URL is rewritten for square display before loading, and the placeholder
                // covers the load.
                final String smallImage = ImageUtils.getUrlForSquareDisplay(imageUrl);
                ImageLoadingUtils.loadImageFromUrl(this.imageView, smallImage, R.drawable.ic_placeholder_header);
            } else {
                ImageLoadingUtils.loadImageFromResource(this.imageView, R.drawable.ic_placeholder_header);
            }
        } else {
            if (!com.e_i.presse.core.utils.StringUtils.isEmpty(imageUrl)) {
                final String smallImage = ImageUtils.getUrlForSquareDisplay(imageUrl);
                this.imageView.setVisibility(View.VISIBLE);
                ImageLoadingUtils.loadImageFromUrl(this.imageView, smallImage, R.drawable.ic_placeholder_header, null);
            } else {
                this.imageView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setReadLaterImageViewColor() {
        // A selected button is tinted dark grey on both layouts; an unselected one is white on
        // phones and nobel grey on tablets.
        if (!isTablet) {
            DrawableUtils.tintDrawable(getContext(), this.readLaterImageView.getDrawable(), readLaterImageView.isSelected() ? R.color.dark_grey : R.color.white);
        } else {
            DrawableUtils.tintDrawable(getContext(), this.readLaterImageView.getDrawable(), readLaterImageView.isSelected() ? R.color.dark_grey : R.color.nobel_grey);
        }
    }

    @Override
    public void setTitleTextView(String titleText, HistoryState historyState) {
        if (isTablet) {
            super.setTitleTextView(titleText, historyState);
        } else {
            // The phone title span is drawn in white; setTextColor below runs after it and picks
            // nobel grey for READ and nero grey otherwise.
            SpannableStringUtils.setTitleTextWithSpan(this.titleTextView, Color.WHITE, titleText, 1.5f, 10);

            @ColorRes final int textColorRes = historyState == HistoryState.READ ? R.color.nobel_grey : R.color.nero_grey;
            titleTextView.setTextColor(ContextCompat.getColor(titleTextView.getContext(), textColorRes));
        }

    }

    @Override
    public Typeface getTitleFont() {
        return TypefaceUtils.loadMetropolisBold(getContext());
    }

    // region Simple constructors

    public static ContentCellSquareHeaderViewHolder newInstance(ViewGroup parent, ContentCellBaseViewHolder.Listener listener) {
        // Defaults echoSpot to false, so on phones the header background is INVISIBLE.
        return newInstance(parent, false, listener);
    }

    public static ContentCellSquareHeaderViewHolder newInstance(ViewGroup parent, boolean echoSpot, ContentCellBaseViewHolder.Listener listener) {
        return new ContentCellSquareHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_square_header_item_layout), echoSpot, listener);
    }

    // endregion
}
