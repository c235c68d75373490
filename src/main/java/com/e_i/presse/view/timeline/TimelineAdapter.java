/*
 * Shows the timeline as a RecyclerView list that mixes article rows with date separator rows, from
 * a list of ItemBase diffed through ContentUtils.DIFF_CALLBACK. getItemViewType maps ContentItem
 * to CONTENT_TYPE and every other item to SEPARATOR_TYPE. onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder binds it only when item and holder types agree. Row taps are passed
 * on by adapter position to a TimelineAdapterListener that is held through a weak reference, so
 * the adapter does not keep its host alive.
 */
package com.e_i.presse.view.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.utils.ContentUtils;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.ei.EIApplication;

import java.lang.ref.WeakReference;
import java.util.Date;

public class TimelineAdapter extends ListAdapter<ItemBase, RecyclerView.ViewHolder> {

    public static final int CONTENT_TYPE = 0;
    public static final int SEPARATOR_TYPE = 1;

    /**
     * The referent can be collected at any time, so get() may return null and the click handler
     * checks for that before calling it.
     */
    public final WeakReference<TimelineAdapterListener> listenerReference;

    public TimelineAdapter(TimelineAdapterListener timelineAdapterListener) {
        super(ContentUtils.DIFF_CALLBACK);

        listenerReference = new WeakReference<>(timelineAdapterListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a ContentItem gets the separator type, but onBindViewHolder binds a
        // separator only for a TimelineHeader.
        if (getItem(position) instanceof ContentItem) {
            return CONTENT_TYPE;
        } else {
            return SEPARATOR_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ItemBase itemBase = getItem(position);

        // Both checks must pass. A non-ContentItem that is not a TimelineHeader gets a separator
        // holder that is left unbound here.
        if (itemBase instanceof ContentItem && holder instanceof TimelineCellViewHolder) {
            ContentLight content = ((ContentItem) itemBase).content;
            ((TimelineCellViewHolder) holder).bind(content,  BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content));
            // A new listener replaces the old one on each bind. The position is read at click time
            // with getAdapterPosition rather than captured from this call, because items can move
            // without a rebind; it can be NO_POSITION (-1), which the fragment's bounds check
            // rejects.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the listener has been collected, the tap does nothing.
                    if (listenerReference.get() != null) {
                        listenerReference.get().userHasClickedOnItem(holder.getAdapterPosition());
                    }
                }
            });
        } else if (itemBase instanceof TimelineHeader && holder instanceof SeparatorTimelineCellViewHolder) {
            ((SeparatorTimelineCellViewHolder) holder).bind(((TimelineHeader) itemBase).getDate());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every viewType other than SEPARATOR_TYPE, CONTENT_TYPE included, gets a content holder.
        switch (viewType) {
            case SEPARATOR_TYPE:
                return SeparatorTimelineCellViewHolder.newInstance(parent);
            default:
                return TimelineCellViewHolder.newInstance(parent);
        }
    }

    public static class TimelineCellViewHolder extends RecyclerView.ViewHolder {

        public TextView timeTextView;
        public TextView titleTextView;

        public TimelineCellViewHolder(View itemView) {
            super(itemView);
            this.timeTextView = itemView.findViewById(R.id.time_textview);
            this.titleTextView = itemView.findViewById(R.id.title_textview);
        }

        public static TimelineCellViewHolder newInstance(ViewGroup parent) {
            // The parent is passed so the layout params resolve, and attachToRoot is false because
            // RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item_layout, parent, false);
            return new TimelineCellViewHolder(view);
        }

        /**
         * A null content leaves the row views as they were.
         */
        public void bind(ContentLight contentLight, HistoryState historyState) {
            if (contentLight != null) {
                // Only the time of day is shown here; the day itself comes from the separator rows
                // around the row.
                timeTextView.setText((contentLight.getDate() != null) ?
                        DateToStringUtils.getTimeString(contentLight.getDate()) :
                        "");

                // The headline is upper-cased with the application locale and joined to the title,
                // so headline "sport" and title "Final" give "SPORT - Final". An empty headline
                // gives just "Final".
                String title = (!StringUtils.isEmpty(contentLight.getHeadline()) ? contentLight.getHeadline().toUpperCase(EIApplication.getLocale()) + " - " : "") + contentLight.getTitle();

                if (contentLight.isRestrictedContent()) {
                    // Restricted content gets the subscribe icon drawn as an image span within the
                    // title text.
                    SpannableStringUtils.setTitleWithImageSpan(titleTextView, R.drawable.ic_subscribe, title, true);
                } else {
                    titleTextView.setText(title);
                }

                // The title text view is colored depending on the history state as follows:
                //      - grey/nobel_grey if the content has already been read.
                //      - black/nero_grey otherwise.
                int colorResource = historyState == HistoryState.READ ? R.color.nobel_grey : R.color.nero_grey;
                // The colour is set on every bind because holders are recycled; otherwise the grey
                // of a read row would carry over to an unread one.
                titleTextView.setTextColor(ContextCompat.getColor(titleTextView.getContext(), colorResource));
            }
        }
    }

    public static class SeparatorTimelineCellViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTextView;

        public SeparatorTimelineCellViewHolder(View itemView) {
            super(itemView);

            this.dateTextView = itemView.findViewById(R.id.date_textview);
        }

        public static SeparatorTimelineCellViewHolder newInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_separator_item_layout, parent, false);
            return new SeparatorTimelineCellViewHolder(view);
        }

        /**
         * A null date leaves the separator text empty.
         */
        public void bind(Date date) {
            String separatorText = "";

            if (date != null) {
                // Dates are presented inside the separator as follows:
                // - The "yesterday" label for yesterday's content.
                // - The "day before yesterday" label for the content of 2 days ago.
                // - The formatted date otherwise.

                if (DateUtils.isSameDay(date, DateUtils.addDaysToDate(new Date(), -1))) {
                    separatorText = this.itemView.getContext().getString(R.string.common_label_yesterday);
                } else if (DateUtils.isSameDay(date, DateUtils.addDaysToDate(new Date(), -2))) {
                    separatorText = this.itemView.getContext().getString(R.string.common_label_day_before_yesterday);
                } else {
                    separatorText = DateToStringUtils.getDateString(date);
                }
            }

            // The text is set even when empty, so a recycled holder does not keep an older label.
            dateTextView.setText(separatorText);
        }
    }
}
