/*
 * Provides the catalog row for a universe: a title, a modify button and a horizontal RecyclerView
 * of the universe's editions driven by its own UniverseEditionsAdapter. The holder acts as that
 * inner adapter's listener. An inner click arrives with the child position, and the holder adds
 * its own adapter position before calling its weakly held listener, which the catalog adapter
 * implements. bind refreshes the inner list and title, and marks favourite universes with a
 * visible modify button and a darker background.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement;

import java.lang.ref.WeakReference;

public class UniverseViewHolder extends RecyclerView.ViewHolder implements UniverseEditionsAdapter.Listener {
    public CustomTextView universeNameTextview;
    public RecyclerView editionListRecyclerView;
    public CustomTextView modifyButton;

    /**
     * Created once per holder and kept across rebinds; bind only replaces its elements.
     */
    public UniverseEditionsAdapter adapter;

    public WeakReference<Listener> listenerWeakReference;

    /**
     * parentPosition is this row's place in the catalog list; childPosition is the edition's place
     * in the inner list.
     */
    public interface Listener {
        void userHasClickedOnModifyButton();
        void userHasClickedOnDownloadButton(int parentPosition, int childPosition);
        void userHasClickedOnUpdateButton(int parentPosition, int childPosition);
        void userHasClickedOnCancelButton(int parentPosition, int childPosition);
    }

    public UniverseViewHolder(View itemView, Listener listener) {
        super(itemView);

        this.listenerWeakReference = new WeakReference<>(listener);

        universeNameTextview = itemView.findViewById(R.id.edition_list_title_textview);
        modifyButton = itemView.findViewById(R.id.modify_button);
        editionListRecyclerView = itemView.findViewById(R.id.edition_list_recyclerview);
        // Horizontal and not reversed, so editions read from the start of the row to its end.
        editionListRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Passing this makes the holder receive the inner adapter's clicks.
        adapter = new UniverseEditionsAdapter(this);
        editionListRecyclerView.setAdapter(adapter);
        // 10dp spacing on both sides of each edition
        editionListRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The dp value is converted with the current screen density and truncated. For
                // example, density 2.625 gives 26.25, stored as 26 px per side, about 52 px
                // between neighbouring editions. The decoration is added once in the constructor,
                // so reusing the holder does not stack it.
                DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
                outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            }
        });

        if (modifyButton != null) {
            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerWeakReference.get() != null) {
                        listenerWeakReference.get().userHasClickedOnModifyButton();
                    }
                }
            });
        }
    }

    /**
     * A null element leaves the row as it was. getDatedEditionList must not return null, because
     * setElements calls size() on it.
     */
    public void bind(UniverseElement universeElement) {
        if (universeElement != null) {
            adapter.setElements(universeElement.getDatedEditionList());
            universeNameTextview.setText(universeElement.getTitle());
            // Favourites show the modify button on a gainsboro grey background; other universes
            // hide the button (GONE) and use smoke white.
            modifyButton.setVisibility(universeElement.isFavorite() ? View.VISIBLE : View.GONE);
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(universeElement.isFavorite() ? R.color.gainsboro_grey : R.color.smoke_white));
        }
    }

    @Override
    public void userHasClickedOnUpdateButton(int position) {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            // The outer position is read at click time and may be -1 while the list changes; the
            // catalog adapter's bounds check then drops the click.
            listenerWeakReference.get().userHasClickedOnUpdateButton(getAdapterPosition(), position);
        }
    }

    @Override
    public void userHasClickedOnDownloadButton(int position) {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnDownloadButton(getAdapterPosition(), position);
        }
    }

    @Override
    public void userHasClickedOnCancelButton(int position) {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnCancelButton(getAdapterPosition(), position);
        }
    }

    /**
     * Inflates the universe row layout into the given parent and wraps it in a new holder.
     */
    public static UniverseViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new UniverseViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_edition_list_layout), listener);
    }
}
