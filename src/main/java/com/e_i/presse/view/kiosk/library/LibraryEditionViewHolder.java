/*
 * Shows one edition row of the library grid. The constructor looks up the title, cover and date
 * views and makes a click on the cover report the row's adapter position to the listener. bind
 * fills those views from an EditionElement. The listener is held weakly and read only when a click
 * happens, so a click reaches it only while it is still reachable.
 */
package com.e_i.presse.view.kiosk.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.ei.utils.StringUtils;

import java.lang.ref.WeakReference;

public class LibraryEditionViewHolder extends RecyclerView.ViewHolder {

    public CustomTextView titleTextView;
    public ImageView editionImageView;
    public CustomTextView dateTextView;

    /**
     * Weak so this holder does not keep the listener alive; get() can return null, which the click
     * handler checks before each call.
     */
    public WeakReference<EditionViewHolder.EditionViewHolderListener> listenerWeakReference;

    public static LibraryEditionViewHolder newInstance(@NonNull ViewGroup inflater, EditionViewHolder.EditionViewHolderListener listener) {

        return new LibraryEditionViewHolder(ViewUtils.inflateView(inflater, R.layout.library_edition_list_item_layout), listener);
    }

    public LibraryEditionViewHolder(final @NonNull View itemView, final EditionViewHolder.EditionViewHolderListener listener) {
        super(itemView);
        this.titleTextView = itemView.findViewById(R.id.edition_title_textview);
        this.editionImageView = itemView.findViewById(R.id.edition_imageview);
        this.dateTextView = itemView.findViewById(R.id.edition_date_textview);

        this.listenerWeakReference = new WeakReference<>(listener);

        // Only the cover is clickable. The library adapter receives this as
        // userHasClickedOnDownloadButton and turns it into opening the edition at that position.
        this.editionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() is read at click time, so a row that has moved since
                // binding still reports its current index.
                if (LibraryEditionViewHolder.this.listenerWeakReference.get() != null) {
                    LibraryEditionViewHolder.this.listenerWeakReference.get().userHasClickedOnDownloadButton(getAdapterPosition());
                }
            }
        });
    }

    /**
     * A null element is ignored, and the views keep whatever they showed before.
     */
    public void bind(EditionElement element) {

        if (element != null) {
            // Restricted editions get the ic_subscribe drawable set into the title as an image
            // span; other editions get plain text.
            if (element.isRestricted) {
                SpannableStringUtils.setTitleWithImageSpan(titleTextView, R.drawable.ic_subscribe, element.text, true);
            } else {
                titleTextView.setText(element.text);
            }
            // The cover comes from imageUrl with ic_placeholder shown meanwhile, and the title
            // doubles as the image's content description for accessibility.
            ImageLoadingUtils.loadImageFromUrl(editionImageView, element.imageUrl, R.drawable.ic_placeholder);
            editionImageView.setContentDescription(element.text);
            // Formats the publication date with its day name, then capitalizes only the first
            // letter of the result.
            dateTextView.setText(StringUtils.capitalizeFirstLetter(DateToStringUtils.getLightDateWithDayNameFormat(element.publicationDate)));
        }
    }
}
