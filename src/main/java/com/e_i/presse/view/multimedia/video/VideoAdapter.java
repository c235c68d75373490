/*
 * Adapts a paged list of ItemBase entries into video cards. Each ContentItem is bound to a
 * VideoViewHolder with its reading-history state, looked up from the navigation history helper. A
 * card tap calls userHasClickedOnMultimediaContent directly. A read-later tap starts in the
 * holder, returns here through VideoViewHolder.Listener and is passed on with
 * userHasClickedOnReadLaterButton. Both paths go through a weak reference and are dropped once the
 * listener has been collected.
 */
package com.e_i.presse.view.multimedia.video;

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

public class VideoAdapter
        extends PagedListWithLoaderAdapterBase<ItemBase>
        implements VideoViewHolder.Listener {

    //region Fields
    public final WeakReference<VideoAdapterListener> listenerReference;
    //endregion

    //region Constructor
    public VideoAdapter(VideoAdapterListener listener) {
        super(listener, ContentUtils.DIFF_CALLBACK);
        this.listenerReference = new WeakReference<>(listener);
    }
    //endregion

    //region PagedListWithLoaderAdapter implementation
    @NonNull
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The adapter itself is each holder's listener, which is how read-later taps reach
        // userHasClickedOnReadLaterButton below.
        return VideoViewHolder.newInstance(viewGroup, this);
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder,
                               int position,
                               ItemBase item) {
        // Null entries and non-ContentItem entries are skipped, leaving the holder with whatever
        // it showed before.
        if (item != null) {
            if (item instanceof ContentItem) {
                ContentLight contentLight = ((ContentItem)item).content;
                HistoryState historyState = BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState((contentLight));
                ((VideoViewHolder)viewHolder).bind(contentLight,
                                                   historyState);
                // click listener
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listenerReference.get() != null) {
                            // getAdapterPosition is read when the tap happens, so the reported
                            // position stays correct after the list changes.
                            listenerReference.get().userHasClickedOnMultimediaContent(viewHolder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // A single layout serves every row.
        return 0;
    }
    //endregion

    //region VideoViewHolder callback
    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnReadLaterButton(position);
        }
    }
    //endregion
}
