/*
 * Binds one edition row: title, cover, publication date, and a download overlay made of a progress
 * bar, a progress label, cancel and update buttons and an optional gradient. The constructor looks
 * up the views and sends cover, cancel and update clicks, with the holder's adapter position, to a
 * weakly held EditionViewHolderListener. bind picks one overlay state from the EditionElement. The
 * update flag takes precedence over the downloaded flag, and the downloaded flag over the download
 * status. handleDownloadComplete and handleSuccess are the two finished states.
 */
package com.e_i.presse.view.kiosk.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.ei.utils.StringUtils;

import java.lang.ref.WeakReference;

public class EditionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Held weakly so the holder does not keep its listener alive. Clicks are ignored once the
     * reference has been cleared.
     */
    public final WeakReference<EditionViewHolderListener> listenerReference;
    public CustomTextView textView;
    public ImageView caption;
    public CustomTextView dateTextView;
    public ImageView cancelButton;
    public ImageView updateButton;
    public ProgressBar progressBar;
    public TextView progressTextView;
    public View gradientView;

    public EditionViewHolder(View itemView, EditionViewHolderListener listener) {
        super(itemView);
        listenerReference = new WeakReference<>(listener);

        textView = itemView.findViewById(R.id.edition_title_textview);
        caption = itemView.findViewById(R.id.edition_imageview);
        dateTextView = itemView.findViewById(R.id.edition_date_textview);
        gradientView = itemView.findViewById(R.id.gradient_view);
        updateButton = itemView.findViewById(R.id.downloading_update_imageview);
        cancelButton = itemView.findViewById(R.id.downloading_cancel_imageview);
        progressTextView = itemView.findViewById(R.id.downloading_textview);
        progressBar = itemView.findViewById(R.id.downloading_progressbar);
        // Replaces the layout id with a generated one, so each holder's progress bar has its own
        // id instead of sharing one with the bars of other rows.
        progressBar.setId(View.generateViewId());

        caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    // A cover tap is reported as a download request. The position is whatever
                    // getAdapterPosition returns at click time, which can be NO_POSITION.
                    listenerReference.get().userHasClickedOnDownloadButton(getAdapterPosition());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnCancelButton(getAdapterPosition());
                }
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnUpdateButton(getAdapterPosition());
                }
            }
        });
    }

    public static EditionViewHolder newInstance(ViewGroup parent, EditionViewHolderListener listener) {
        View itemView = ViewUtils.inflateView(parent, R.layout.kiosk_edition_list_item_layout);
        return new EditionViewHolder(itemView, listener);
    }

    private void setVisibilityOfDownloadingElements(int visibility) {
        progressTextView.setVisibility(visibility);
        progressBar.setVisibility(visibility);
        cancelButton.setVisibility(visibility);
        // The gradient view is optional: findViewById returns null when the inflated layout has no
        // view with that id.
        if (gradientView != null) {
           gradientView.setVisibility(visibility);
        }
    }

    public void bind(EditionElement editionElement) {
        if (editionElement == null) {
            return;
        }
        if (editionElement.isRestricted) {
            // A restricted edition shows its title with the ic_subscribe image span added by
            // SpannableStringUtils. Other editions show plain text.
            SpannableStringUtils.setTitleWithImageSpan(textView, R.drawable.ic_subscribe,
                    editionElement.text, true);
        } else {
            textView.setText(editionElement.text);
        }
        ImageLoadingUtils.loadImageFromUrl(caption, editionElement.imageUrl,
                R.drawable.ic_placeholder);
        caption.setContentDescription(editionElement.text);
        dateTextView.setText(StringUtils.capitalizeFirstLetter(
                DateToStringUtils.getLightDateWithDayNameFormat(editionElement.publicationDate)));

        // Reset first because only the update branch shows this button. Without the reset, a
        // recycled holder could keep the button from an earlier row.
        updateButton.setVisibility(View.GONE);

        // A pending update wins over every other state. The overlay shows the to-update label at
        // zero progress, with the update button in place of cancel.
        if (editionElement.shouldBeUpdated) {
            progressTextView.setText(itemView.getContext().getString(R.string.kiosk_label_toupdate));
            progressBar.setProgress(0);
            setVisibilityOfDownloadingElements(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            return;
        }
        // A downloaded edition skips the status switch and shows the complete state.
        if (editionElement.isDownloaded) {
            handleDownloadComplete();
            return;
        }
        switch (editionElement.status) {
            case STARTING:
                progressTextView.setText("0%");
                progressBar.setProgress(0);
                setVisibilityOfDownloadingElements(View.VISIBLE);
                break;
            // The thumbnail and unpacking states only show the overlay, keeping the progress and
            // label from the last bind.
            case THUMBNAIL_LOADED:
                setVisibilityOfDownloadingElements(View.VISIBLE);
                break;
            case UNPACKING:
                setVisibilityOfDownloadingElements(View.VISIBLE);
                break;
            case LOADING:
                setVisibilityOfDownloadingElements(View.VISIBLE);
                // The cast drops any fraction, so a value of 42.9 shows a bar at 42 and the label
                // 42%.
                progressBar.setProgress((int)editionElement.downloadPercentage);
                progressTextView.setText((int)editionElement.downloadPercentage + "%");
                break;
            case SUCCESS:
                handleSuccess();
                break;
            default:
                // Any other status hides the overlay and resets it to zero.
                setVisibilityOfDownloadingElements(View.GONE);
                progressTextView.setText("0%");
                progressBar.setProgress(0);
                break;
        }
    }

    /**
     * Shows a full bar with an empty label and hides cancel and the gradient. Unlike
     * handleSuccess, it forces only the bar visible and leaves the label's visibility as it was.
     */
    public void handleDownloadComplete() {
        progressTextView.setText("");
        progressBar.setProgress(100);
        progressBar.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        if (gradientView != null) {
            gradientView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the whole overlay visible first, then hides cancel and the gradient, so the full bar
     * and the empty label remain.
     */
    public void handleSuccess() {
        progressTextView.setText("");
        progressBar.setProgress(100);
        setVisibilityOfDownloadingElements(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        if (gradientView != null) {
            gradientView.setVisibility(View.GONE);
        }
    }

    public interface EditionViewHolderListener {
        void userHasClickedOnDownloadButton(int position);
        void userHasClickedOnCancelButton(int position);
        void userHasClickedOnUpdateButton(int position);
    }
}
