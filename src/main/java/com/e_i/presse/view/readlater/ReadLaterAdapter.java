/*
 * Feeds the read later list to a RecyclerView, diffing submitted lists with DIFF_CALLBACK and
 * choosing a cell layout for each item by whether it has an image. Row taps and read later button
 * taps both end up at the Listener, which is held through a WeakReference so the adapter does not
 * keep its owner alive; once that owner is collected, taps are dropped. The cell view holders
 * receive the adapter itself as their listener and report read later button taps through
 * userHasClickedOnReadLaterButton.
 */
package com.e_i.presse.view.readlater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.contentlistitem.ContentCellBaseViewHolder;
import com.e_i.presse.view.contentlistitem.ContentNoImageCellViewHolder;

import java.lang.ref.WeakReference;

public class ReadLaterAdapter extends ListAdapter<ContentLight, RecyclerView.ViewHolder>  implements ContentCellBaseViewHolder.Listener{
    public interface Listener {
        void userHasClickedOnItem(int position);
        void userHasClickedOnReadLaterButton(int position);
    }

    public static final int NO_IMAGE_TYPE = 1;
    public static final int REGULAR_TYPE = 0;

    public WeakReference<Listener> listenerWeakReference;

    /**
     * Items match by equals. Their contents count as unchanged only when both dates are equal, and
     * a null old date always counts as changed, so that row is rebound.
     */
    public static final DiffUtil.ItemCallback<ContentLight> DIFF_CALLBACK = new DiffUtil.ItemCallback<ContentLight>() {
        @Override
        public boolean areItemsTheSame(ContentLight oldItem, ContentLight newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(ContentLight oldItem, ContentLight newItem) {
            return oldItem.getDate() != null && oldItem.getDate().equals(newItem.getDate());
        }
    };

    public ReadLaterAdapter(Listener listener) {
        super(DIFF_CALLBACK);

        listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public int getItemViewType(int position) {
        ContentLight content = getItem(position);
        // An item without an image gets NO_IMAGE_TYPE (1) and any other item gets REGULAR_TYPE
        // (0); onCreateViewHolder maps these back to the two holder kinds.
        if(content.getImage() == null) {
            return NO_IMAGE_TYPE;
        }

        return REGULAR_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        // The cast below requires every holder from onCreateViewHolder to be a
        // ContentCellBaseViewHolder. It is bound with the item's history state from the
        // application's navigation history helper.
        ContentLight content = getItem(i);
        ((ContentCellBaseViewHolder)viewHolder).bind(content, BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content));


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    // The position is read at click time through getAdapterPosition, not from the
                    // bound index, so it follows rows that moved after binding.
                    listenerWeakReference.get().userHasClickedOnItem(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case NO_IMAGE_TYPE:
                return ContentNoImageCellViewHolder.newInstance(viewGroup, this);
            // Any view type other than NO_IMAGE_TYPE falls through to the regular cell.
            default:
                return ContentCellBaseViewHolder.newInstance(viewGroup, this);
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        if(listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnReadLaterButton(position);
        }
    }
}
