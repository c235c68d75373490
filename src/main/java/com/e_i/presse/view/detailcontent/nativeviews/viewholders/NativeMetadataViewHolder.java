/*
 * Fills the metadata row of a native content detail list: author, publication date, view count,
 * comment count and an action bar. newInstance inflates the row layout and builds the holder. The
 * constructor finds the views, gives the listener straight to the action bar and keeps a weak
 * reference to it for comment taps. bind sends only MetadataItem instances to displayContent,
 * which sets or hides each view from the item's fields and application settings.
 * handleZoomLevelChange rescales the four text views.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.CustomActionBar;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.utils.DateToStringUtils;

import java.lang.ref.WeakReference;

public class NativeMetadataViewHolder extends NativeDefaultViewHolder {

    public CustomTextView authorTextView;
    public CustomTextView dateAndTimeTextView;
    public CustomTextView numberOfViewsTextView;
    public CustomTextView numberOfCommentsTextView;
    public CustomActionBar actionBar;
    /**
     * Held weakly, so a tap on the comment counter after the listener has been garbage-collected
     * does nothing instead of calling a dead object.
     */
    public WeakReference<Listener> listenerWeakReference;

    public NativeMetadataViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        this.authorTextView = itemView.findViewById(R.id.author_textview);
        this.dateAndTimeTextView = itemView.findViewById(R.id.date_textview);
        this.numberOfViewsTextView = itemView.findViewById(R.id.number_of_views_textview);
        this.numberOfCommentsTextView = itemView.findViewById(R.id.number_of_comments_textview);
        this.actionBar = itemView.findViewById(R.id.action_bar);
        // The action bar gets the listener object itself, not the weak reference, because Listener
        // extends CustomActionBar.Listener.
        this.actionBar.setListener(listener);

        this.numberOfCommentsTextView.setOnClickListener(v -> {
            if (this.listenerWeakReference.get() != null) {
                this.listenerWeakReference.get().userHasClickedOnComments();
            }
        });
    }

    // region Public methods
    public static RecyclerView.ViewHolder newInstance(ViewGroup parentView, Listener listener) {
        View view = ViewUtils.inflateView(parentView, R.layout.native_metadata_item_layout);
        return new NativeMetadataViewHolder(view, listener);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);

        // Items of any other type leave the views as they were last bound.
        if (item instanceof NativeContentDetailFragmentViewModel.MetadataItem) {
            displayContent((NativeContentDetailFragmentViewModel.MetadataItem) item);
        }
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // Only the four text views follow the zoom level; the action bar is not resized here.
        this.dateAndTimeTextView.setTextSizeWithZoom(zoomLevel);
        this.authorTextView.setTextSizeWithZoom(zoomLevel);
        this.numberOfViewsTextView.setTextSizeWithZoom(zoomLevel);
        this.numberOfCommentsTextView.setTextSizeWithZoom(zoomLevel);
    }
    // endregion

    // region Private methods
    private void displayContent(NativeContentDetailFragmentViewModel.MetadataItem item) {
        // A null item leaves every view with its previous content.
        if (item != null) {
            if (!StringUtils.isEmpty(item.author)) {
                this.authorTextView.setText(item.author);
                this.authorTextView.setVisibility(View.VISIBLE);
            } else {
                // GONE collapses the author slot, so the row closes up when there is no author.
                this.authorTextView.setVisibility(View.GONE);
            }

            this.dateAndTimeTextView.setText(
                DateToStringUtils.getDateWithMonthDayAndHour(item.publicationDate));
            setViewCount(item.numberOfViews);
            // The counter shows only when the comment feature is on and comments are either
            // allowed or already exist. With comments closed and 3 comments it shows "3". With
            // comments allowed and 0 comments it shows "0". With comments closed and 0 comments it
            // is hidden.
            if (!ApplicationData.isCommentFeatureActivated() ||
                !(item.areCommentsAllowed || item.numberOfComments > 0)) {
                numberOfCommentsTextView.setVisibility(View.GONE);
            } else {
                numberOfCommentsTextView.setText(Integer.toString(item.numberOfComments));
                numberOfCommentsTextView.setVisibility(View.VISIBLE);
            }

            this.actionBar.setSubscriptionVisibility(item.showSubscribeButton);
            this.actionBar.setReadLaterIconSelection(item.readLaterSelected);
        }
    }

    private void setViewCount(int count) {
        // The comparison is strict: with a minimum of 100, a count of 100 hides the label and 101
        // shows it.
        if (count > ApplicationData.getMinimumNumberOfViews()) {
            // The localized views label and the count as text go to the fillString helper in
            // com.ei.utils, not to the core StringUtils imported above. The result is prefixed
            // with "- ".
            String text = com.ei.utils.StringUtils.fillString(
                this.itemView.getContext().getString(R.string.content_label_number_of_views),
                String.valueOf(count));
            this.numberOfViewsTextView.setText("- " + text);
            this.numberOfViewsTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike the GONE used elsewhere, keeps the label's space, so nearby views
            // do not shift when the count is too low.
            this.numberOfViewsTextView.setVisibility(View.INVISIBLE);
        }
    }
    // endregion

    public interface Listener extends CustomActionBar.Listener {

        /**
         * Called from the comment counter's click handler in the constructor.
         */
        void userHasClickedOnComments();
    }
}
