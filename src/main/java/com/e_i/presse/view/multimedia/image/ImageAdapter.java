/*
 * Adapts a paged list of ItemBase entries into gallery cards. Each ContentItem is bound to an
 * ImageViewHolder along with its reading-history state, and taps are forwarded to an
 * ImageAdapterListener. Card taps go straight from the adapter to the listener. Read-later taps
 * start in the holder, come back through this adapter (the holder's Listener) and then reach the
 * same listener. The listener is held only weakly, so once it has been collected both kinds of tap
 * are dropped.
 */
package com.e_i.presse.view.multimedia.image;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.utils.ContentUtils;

import java.lang.ref.WeakReference;

public class ImageAdapter
        extends PagedListWithLoaderAdapterBase<ItemBase>
        implements ImageViewHolder.Listener {

    //region Fields
    public final WeakReference<ImageAdapterListener> listenerReference;
    //endregion

    //region Constructor
    public ImageAdapter(ImageAdapterListener listener) {
        super(listener, ContentUtils.DIFF_CALLBACK);
        this.listenerReference = new WeakReference<>(listener);
    }
    //endregion

    //region PagedListWithLoaderAdapter implementation
    @NonNull
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every holder gets this adapter as its callback, so read-later taps are relayed through
        // userHasClickedOnReadLaterButton below.
        return ImageViewHolder.newInstance(viewGroup, this);
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder,
                               int position,
                               ItemBase item) {
        // Null entries, and any entry that is not a ContentItem, leave the holder showing whatever
        // it was last bound to.
        if (item != null) {
            if (item instanceof ContentItem) {
                ContentLight contentLight = ((ContentItem)item).content;
                HistoryState historyState = BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState((contentLight));
                ((ImageViewHolder)viewHolder).bind(contentLight,
                                                   historyState);
                // click listener
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listenerReference.get() != null) {
                            // The position is read at tap time, not captured at bind time, so it
                            // follows later inserts or moves in the list.
                            listenerReference.get().userHasClickedOnMultimediaContent(viewHolder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // One view type only, so every row is an ImageViewHolder.
        return 0;
    }
    //endregion

    //region ImageViewHolder callback
    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnReadLaterButton(position);
        }
    }
    //endregion
}
