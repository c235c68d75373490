/*
 * Provides the catalog's highlighted edition row: an EditionViewHolder with an extra download
 * button whose label follows the edition's state. Download and cancel clicks are reported with the
 * holder's adapter position. On bind, the button fades out while a download is starting or loading
 * and fades back in on error. handleSuccess and handleDownloadComplete also fade it in. When each
 * fade ends, the button swaps places with the progress bar, progress text and cancel button.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

public class HighlightedEditionViewHolder extends EditionViewHolder {
    public CustomTextView downloadButton;

    public HighlightedEditionViewHolder(View itemView, EditionViewHolderListener listener) {
        super(itemView, listener);
        downloadButton = itemView.findViewById(R.id.download_button);
        // The position is read when the click happens, not when the holder is bound, so it matches
        // the row's current place. It can be -1, which the catalog adapter rejects.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnDownloadButton(getAdapterPosition());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnCancelButton(getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bind(EditionElement editionElement) {
        super.bind(editionElement);
        // The fade-out starts only while the button is still visible, so rebinding during loading
        // does not start the same animation again.
        if (editionElement.status == DownloadProductStatus.STARTING || editionElement.status == DownloadProductStatus.LOADING) {
            if (downloadButton.getVisibility() == View.VISIBLE) {
                animateButton(downloadButton, false);
            }
        } else if (editionElement.status == DownloadProductStatus.ERROR) {
            animateButton(downloadButton, true);
        }
        // Label priority: "to update" wins over "read", which is shown only for a downloaded
        // edition; otherwise the label is "download".
        if (editionElement.shouldBeUpdated) {
            downloadButton.setText(itemView.getContext().getString(R.string.kiosk_label_toupdate));
        } else {
            downloadButton.setText(itemView.getContext().getString(editionElement.isDownloaded ? R.string.kiosk_button_read : R.string.common_accessibility_download));
        }
    }

    @Override
    public void handleSuccess() {
        animateButton(downloadButton, true);
        // The button is made visible at once, so the fade-in is drawn while it runs instead of the
        // button appearing only when the animation ends.
        downloadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleDownloadComplete() {
        animateButton(downloadButton, true);
    }

    public static HighlightedEditionViewHolder newInstance(ViewGroup parent, EditionViewHolderListener listener) {
        return new HighlightedEditionViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_catalog_header_item_layout), listener);
    }

    /**
     * Animates alpha to 1 or 0 over 300 ms. A visible button means the progress views are GONE; a
     * hidden button means they are shown. The update button is hidden in both cases.
     */
    private void animateButton(final View view, final boolean shouldBeVisible) {
        view.animate().alpha(shouldBeVisible ? 1.0f : 0.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fading out leaves the button INVISIBLE rather than GONE, so it keeps its space
                // and the row does not jump.
                final int newVisibility = shouldBeVisible ? View.VISIBLE: View.INVISIBLE;
                final int progressVisibility = shouldBeVisible? View.GONE: View.VISIBLE;
                downloadButton.setVisibility(newVisibility);

                progressBar.setVisibility(progressVisibility);
                progressTextView.setVisibility(progressVisibility);
                cancelButton.setVisibility(progressVisibility);
                updateButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
