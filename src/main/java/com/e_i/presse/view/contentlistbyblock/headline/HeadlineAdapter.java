/*
 * Builds the rows of the headline list on top of the generic by-block adapter. getItemViewType and
 * getContentViewType map items to view type numbers. getViewHolder turns those numbers into
 * holders, and bindViewHolder fills them, sending each type it does not handle to the base class.
 * Nested gallery and magazine blocks share one recycled view pool. They also share positionMap,
 * which records their vertical scroll offsets by adapter position so a rebound block can restore
 * where the user left it. Scroll and banner clicks are passed to the listener only while
 * listenerReference still returns it.
 */
package com.e_i.presse.view.contentlistbyblock.headline;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.BannerItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.CustomBlockItem;
import com.e_i.presse.repository.content.object.DigitekaHeaderItem;
import com.e_i.presse.repository.content.object.DigitekaItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.MagazineItem;
import com.e_i.presse.repository.content.object.MediaGalleryItem;
import com.e_i.presse.view.ListByBlockAdapterBase;
import com.e_i.presse.view.contentlistbyblock.BlockHeaderViewHolder;
import com.e_i.presse.view.contentlistitem.BannerViewHolder;
import com.e_i.presse.view.contentlistitem.BlockHeaderViewHolderBase;
import com.e_i.presse.view.contentlistitem.ContentCellSquareHeaderViewHolder;
import com.e_i.presse.view.contentlistitem.DigitekaBlockHeaderViewHolder;
import com.e_i.presse.view.contentlistitem.DigitekaBlockViewHolder;
import com.e_i.presse.view.contentlistitem.magazineitem.MagazineBlockViewHolder;
import com.e_i.presse.view.contentlistitem.mediagalleryitem.MediaGalleryBlockViewHolder;

public class HeadlineAdapter extends ListByBlockAdapterBase<HeadlineAdapter.Listener> implements BlockHeaderViewHolderBase.Listener, BannerViewHolder.Listener {

    /**
     * View type numbers returned by getItemViewType/getContentViewType and matched in
     * getViewHolder, so each must stay distinct from the others and from the base adapter's types.
     */
    public static final int CONTENT_SQUARE_HEADER_TYPE = 25;
    public static final int MEDIA_GALLERY_TYPE = 99;
    public static final int MAGAZINE_TYPE = 98;
    public static final int BANNER_TYPE = 35;
    public static final int DIGITEKA_TYPE = 97;
    public static final int DIGITEKA_HEADER_TYPE = 96;

    /**
     * Handed to every gallery and magazine block holder, so their nested lists can reuse each
     * other's recycled item views.
     */
    public RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

    /**
     * Adapter position to vertical scroll offset of a nested block, written in userHasScrolled and
     * read in bindViewHolder; supplied by the caller, so it can outlive this adapter.
     */
    public SparseIntArray positionMap;

    /**
     * Interface to implement in business code if interest in actions that have place in the adapter.
     */
    public interface Listener extends ListByBlockAdapterBase.Listener {

        void userHasClickedOnElectionBanner();
    }

    public HeadlineAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, @NonNull final Listener listener, ListByBlockAdapterBase.Provider adapterProvider, SparseIntArray positionMap) {
        super(dfpAdLoaderHelper, taboolaLoaderHelper, listener, adapterProvider);
        this.positionMap = positionMap;
    }

    @Override
    public int getContentViewType(final int position, final ContentItem contentItem) {
        // Only the first row of the list gets the square header cell; every later content row uses
        // the base type.
        if (position == 0) {
            return CONTENT_SQUARE_HEADER_TYPE;
        }
        return super.getContentViewType(position, contentItem);
    }

    @Override
    public RecyclerView.ViewHolder createBlockHeaderViewHolder(ViewGroup parent) {
        return BlockHeaderViewHolder.newInstance(parent, this);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Each type is checked in turn, and any number not listed here falls through to the base
        // adapter's holders.
        if (viewType == CONTENT_SQUARE_HEADER_TYPE) {
            return ContentCellSquareHeaderViewHolder.newInstance(parent, true, this);
        }
        if (viewType == MEDIA_GALLERY_TYPE) {
            return MediaGalleryBlockViewHolder.newInstance(parent, this, sharedPool);
        }
        if (viewType == MAGAZINE_TYPE) {
            return MagazineBlockViewHolder.newInstance(parent, this, sharedPool);
        }
        if (viewType == BANNER_TYPE) {
            return BannerViewHolder.newInstance(parent, this);
        }
        if (viewType == DIGITEKA_TYPE) {
            return DigitekaBlockViewHolder.newInstance(parent);
        }
        if (viewType == DIGITEKA_HEADER_TYPE) {
            return DigitekaBlockHeaderViewHolder.newInstance(parent);
        }
        return super.getViewHolder(parent, viewType);
    }

    @Override
    public void userHasScrolled(int verticalPosition, int position) {
        // When the listener is gone the offset is not recorded either, so a later rebind of that
        // block starts unscrolled.
        if (listenerReference.get() != null) {
            positionMap.put(position, verticalPosition);
            listenerReference.get().userHasScrolled(verticalPosition, position);
        }
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, ItemBase item) {
        // SparseIntArray.get returns 0 for a missing key, so "never scrolled" and "scrolled to 0"
        // both pass -1. For example, if position 4 was recorded at 120, rebinding it passes 120,
        // and an unrecorded position passes -1.
        int verticalPosition = -1;
        if (positionMap != null && positionMap.get(position) > 0) {
            verticalPosition = positionMap.get(position);
        }
        // The casts rely on getItemViewType having given these items the matching holder types;
        // Digiteka items are not handled here and go to the base bind.
        if (item instanceof MediaGalleryItem) {
            ((MediaGalleryBlockViewHolder) viewHolder).bind((CustomBlockItem) item, verticalPosition);
        } else if (item instanceof MagazineItem) {
            ((MagazineBlockViewHolder) viewHolder).bind((CustomBlockItem) item, verticalPosition);
        } else if (item instanceof BannerItem) {
            ((BannerViewHolder) viewHolder).bind(((BannerItem) item).electionConfiguration);
        } else {
            super.bindViewHolder(viewHolder, position, item);
        }
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // Checked before falling back to the base type, so these item classes never reach the base
        // adapter's type mapping.
        if (item instanceof BannerItem) {
            return BANNER_TYPE;
        } else if (item instanceof MediaGalleryItem) {
            return MEDIA_GALLERY_TYPE;
        } else if (item instanceof MagazineItem) {
            return MAGAZINE_TYPE;
        } else if (item instanceof DigitekaItem) {
            return DIGITEKA_TYPE;
        } else if (item instanceof DigitekaHeaderItem) {
            return DIGITEKA_HEADER_TYPE;
        }
        return super.getItemViewType(position, item);
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        // The banner holder reports a subscribe click, and it is forwarded as an election banner
        // click, or dropped if no listener is held.
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnElectionBanner();
        }
    }
}
