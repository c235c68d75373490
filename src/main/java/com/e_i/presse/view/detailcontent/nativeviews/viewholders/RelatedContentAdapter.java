/*
 * Adapter for the nested related-contents list. It diffs ContentLight items with DIFF_CALLBACK and
 * creates ContentCellBaseViewHolder cells that report read-later taps back to this adapter. Row
 * taps and read-later taps are both passed to a weakly held Listener with the matching
 * ContentLight.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.contentlistitem.ContentCellBaseViewHolder;

import java.lang.ref.WeakReference;

public class RelatedContentAdapter
        extends ListAdapter<ContentLight, ContentCellBaseViewHolder>
        implements ContentCellBaseViewHolder.Listener {

    /**
     * Two items count as the same entry when equals holds. Their contents count as unchanged only
     * if the titles are also equal, so an equal item with a new title is rebound.
     */
    public static final DiffUtil.ItemCallback<ContentLight> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ContentLight>() {
                @Override
                public boolean areItemsTheSame(@NonNull ContentLight oldItem, @NonNull ContentLight newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull ContentLight oldItem, @NonNull ContentLight newItem) {
                    return oldItem.equals(newItem)
                           && oldItem.getTitle().equals(newItem.getTitle());
                }
            };

    public WeakReference<Listener> listenerReference;
    /**
     * Starts at 1.0f. setZoomLevel changes it and rebinds every row.
     */
    public float zoomLevel = 1.0f;

    public RelatedContentAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        this.listenerReference = new WeakReference<>(listener);
    }

    // region Public methods
    @NonNull
    @Override
    public ContentCellBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each cell gets this adapter as its listener, so read-later taps come back as an index
        // through userHasClickedOnReadLaterButton.
        return ContentCellBaseViewHolder.newInstance(parent, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentCellBaseViewHolder holder, final int position) {
        final ContentLight relatedContent = getItem(position);
        // The navigation-history state is looked up again on every bind, so each cell reflects the
        // current history state whenever it is rebound.
        holder.bind(relatedContent,
                BaseApplication.getApplication()
                        .getNavigationHistoryHelper()
                        .getContentHistoryState(relatedContent));

        // A new click listener is set on each bind, replacing the previous one, so a recycled row
        // always reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnRelatedContent(relatedContent);
                }
            }
        });
    }

    public void setZoomLevel(Float zoomLevel) {
        this.zoomLevel = zoomLevel;
        // notifyDataSetChanged rebinds all rows, not only those that changed.
        notifyDataSetChanged();
    }

    @Override
    public void userHasClickedOnReadLaterButton(int index) {
        // An index outside 0 to getItemCount() - 1, such as -1, is ignored, as is any tap after
        // the listener has been garbage-collected.
        if (index >= 0 && index < getItemCount()
            && this.listenerReference.get() != null) {
            this.listenerReference.get().userHasClickedOnReadLaterOfRelatedContent(getItem(index));
        }
    }
    // endregion

    public interface Listener {

        void userHasClickedOnReadLaterOfRelatedContent(ContentLight relatedContent);

        void userHasClickedOnRelatedContent(ContentLight relatedContent);
    }
}
