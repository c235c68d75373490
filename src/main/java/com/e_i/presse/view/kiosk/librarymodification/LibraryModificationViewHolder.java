/*
 * Edition row that adds a selection toggle on top of LibraryEditionViewHolder. Tapping either the
 * cover image or the selection icon flips the icon's selected state and restyles the cover. It
 * then reports the holder position through userHasSelectedEdition. bind re-applies the element's
 * shouldBeSelected flag after the base binding, so a recycled holder does not keep the previous
 * row's selection.
 */
package com.e_i.presse.view.kiosk.librarymodification;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.kiosk.library.LibraryEditionViewHolder;
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

import java.lang.ref.WeakReference;

public class LibraryModificationViewHolder extends LibraryEditionViewHolder {

    public ImageView selectionImageView;
    public WeakReference<Listener> listenerWeakReference;

    public LibraryModificationViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
        listenerWeakReference = new WeakReference<>(listener);

        selectionImageView = itemView.findViewById(R.id.selection_imageview);
        // The selection icon is shown for every holder of this class, whatever its visibility in
        // the layout.
        selectionImageView.setVisibility(View.VISIBLE);
        editionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visual state flips before the listener is told, so the row looks toggled
                // even if the listener has been collected. The next bind resets it from
                // shouldBeSelected.
                selectEdition(!selectionImageView.isSelected());
                if (listenerWeakReference.get() != null) {
                    listenerWeakReference.get().userHasSelectedEdition(getAdapterPosition());
                }
            }
        });
        selectionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEdition(!selectionImageView.isSelected());
                if (listenerWeakReference.get() != null) {
                    listenerWeakReference.get().userHasSelectedEdition(getAdapterPosition());
                }
            }
        });
    }

    public static LibraryModificationViewHolder newInstance(ViewGroup parent, Listener listener) {
        View itemView = ViewUtils.inflateView(parent, R.layout.library_edition_list_item_layout);
        return new LibraryModificationViewHolder(itemView, listener);
    }

    private void selectEdition(boolean toSelect) {
        selectionImageView.setSelected(toSelect);

        // A selected cover gets 10dp padding on the top and sides and 20dp at the bottom over the
        // light main color, which forms a frame. At density 2.0 that is 20px and 40px, with any
        // fraction cut off by the int casts. An unselected cover loses both the padding and the
        // background.
        if (selectionImageView.isSelected()) {
            int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, itemView.getContext().getResources().getDisplayMetrics());
            int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20, itemView.getContext().getResources().getDisplayMetrics());
            editionImageView.setPadding(defaultPadding, defaultPadding, defaultPadding, paddingBottom);
            editionImageView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.main_light_color));
        } else {
            editionImageView.setPadding(0, 0, 0, 0);
            editionImageView.setBackground(null);
        }
    }

    @Override
    public void bind(EditionElement editionElement) {
        super.bind(editionElement);

        selectEdition(editionElement.shouldBeSelected);
    }

    public interface Listener extends EditionViewHolder.EditionViewHolderListener {
        void userHasSelectedEdition(int position);
    }
}
