/*
 * Binds paged search results to RecyclerView rows and picks one of two cell layouts per row: a
 * no-image cell when the content has no image or an empty image URL, and the regular cell
 * otherwise. getItemViewType chooses the type, getViewHolder creates the matching holder, and
 * bindViewHolder fills it with the content and its navigation-history state. Row clicks and
 * read-later clicks are passed on by adapter position to the weakly held SearchAdapterListener.
 */
package com.e_i.presse.view.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlistitem.ContentCellBaseViewHolder;
import com.e_i.presse.view.contentlistitem.ContentNoImageCellViewHolder;
import com.e_i.presse.view.utils.ContentUtils;

import java.lang.ref.WeakReference;

public class SearchAdapter extends PagedListWithLoaderAdapterBase<ItemBase> implements ContentCellBaseViewHolder.Listener {
    public static final int CONTENT_REGULAR_TYPE = 0;
    public static final int CONTENT_NO_IMAGE_TYPE = 1;

    /**
     * Held weakly so the adapter does not keep its listener reachable; every callback checks get()
     * for null and silently drops the click once the listener is gone.
     */
    public final WeakReference<SearchAdapterListener> listenerReference;

    public SearchAdapter(SearchAdapterListener listener) {
        super(listener, ContentUtils.DIFF_CALLBACK);

        listenerReference = new WeakReference<>(listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than CONTENT_NO_IMAGE_TYPE falls to the regular cell.
        switch (viewType) {
            case CONTENT_NO_IMAGE_TYPE:
                return ContentNoImageCellViewHolder.newInstance(parent, this);

            default:
                return ContentCellBaseViewHolder.newInstance(parent, this);
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnReadLaterButton(position);
        }
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, ItemBase item) {
        // Null items and ItemBase values that are not ContentItem leave the holder as it was.
        if (item == null || !(item instanceof ContentItem)) {
            return;
        }

        ContentLight content = ((ContentItem) item).content;

        ContentCellBaseViewHolder cellHolder = (ContentCellBaseViewHolder) holder;

        cellHolder.bind(content, BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content));

        // Reads holder.getAdapterPosition() at click time rather than the bound position, so it
        // stays right after items shift; a -1 position is rejected by the range checks in
        // SearchFragment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnContent(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // Null items, which have no content to inspect, get the regular layout.
        if (item == null) {
            return CONTENT_REGULAR_TYPE;
        }

        ContentLight content = ((ContentItem) item).content;
        // Example: content whose image exists but has an empty URL counts as having no image and
        // yields type 1.
        boolean isContentWithoutImage = (content.getImage() == null || StringUtils.isEmpty(content.getImage().getUrl()));

        return isContentWithoutImage ? CONTENT_NO_IMAGE_TYPE : CONTENT_REGULAR_TYPE;
    }
}
