/*
 * Turns a paged list of mixed items (articles, DFP ads and Taboola widgets) into RecyclerView
 * rows. getItemViewType picks a row type from each item's class and position, getViewHolder builds
 * the matching holder, and bindViewHolder fills it. To fill ad rows it asks the ad helpers for
 * their views and asks the Provider for the width to request. Clicks from content cells and
 * Taboola widgets are passed on to the Listener. The Listener and Provider are held only through
 * weak references, so the adapter does not keep them alive.
 */
package com.e_i.presse.view.contentlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlistitem.AdViewHolder;
import com.e_i.presse.view.contentlistitem.ContentCellBaseViewHolder;
import com.e_i.presse.view.contentlistitem.ContentCellRectangleHeaderViewHolder;
import com.e_i.presse.view.contentlistitem.ContentCellSquareHeaderViewHolder;
import com.e_i.presse.view.contentlistitem.ContentNoImageCellViewHolder;
import com.e_i.presse.view.contentlistitem.DfpAdViewHolder;
import com.e_i.presse.view.taboola.TaboolaViewHolder;
import com.e_i.presse.view.utils.ContentUtils;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;

import java.lang.ref.WeakReference;

public class ContentListAdapter extends PagedListWithLoaderAdapterBase<ItemBase> implements ContentCellBaseViewHolder.Listener, TaboolaEventListener {

    /*
     *
     * Constants
     *
     */

    public static final int HEADER_TYPE = 0;
    /**
     * View types returned by getItemViewType and switched on in getViewHolder; HEADER_TYPE (0) is
     * the square header used for an article in the first row.
     */
    public static final int REGULAR_TYPE = 1;
    public static final int NO_IMAGE_TYPE = 2;
    public static final int DFP_AD_TYPE = 3;
    public static final int HEADER_RECTANGLE_TYPE = 4;
    public static final int TABOOLA_AD_TYPE = 5;

    /*
     *
     * Listener
     *
     */

    public interface Listener extends PagedListWithLoaderAdapterListener {
        void userHasClickedOnContent(int position);
        void userHasClickedOnReadLaterButton(int position);
        void userHasClickedOnTaboolaContent(String url, boolean isOrganicContent);
    }

    /**
     * Every listener callback reads get() again and skips the call once the listener has been
     * collected.
     */
    public final WeakReference<Listener> listenerReference;
    public final WeakReference<Provider> providerReference;

    /*
     *
     * Members
     *
     */

    public final DfpAdLoaderHelper dfpAdLoaderHelper;
    public final TaboolaLoaderHelper taboolaLoaderHelper;
    /**
     * Decides which header an article at position 0 gets: true gives the square header, false
     * gives the rectangle header.
     */
    public final boolean shouldSquareHeaderBeDisplayed;

    /*
     *
     * Constructor
     *
     */

    public ContentListAdapter(@Nullable DfpAdLoaderHelper dfpAdLoaderHelper, @Nullable final TaboolaLoaderHelper taboolaLoaderHelper,  @Nullable ContentListAdapter.Listener listener, boolean shouldSquareHeaderBeDisplayed, Provider provider) {
        super(listener, ContentUtils.DIFF_CALLBACK);
        this.dfpAdLoaderHelper = dfpAdLoaderHelper;
        this.taboolaLoaderHelper = taboolaLoaderHelper;
        this.shouldSquareHeaderBeDisplayed = shouldSquareHeaderBeDisplayed;

        listenerReference = new WeakReference<>(listener);
        providerReference = new WeakReference<>(provider);
    }

    /*
     *
     * Public methods
     *
     */

    @NonNull
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type not listed here, REGULAR_TYPE included, gets the base content cell. The
        // two ad holders are built without this adapter as their listener, so they report no
        // content or read-later clicks.
        switch (viewType) {
            case HEADER_RECTANGLE_TYPE:
                return ContentCellRectangleHeaderViewHolder.newInstance(parent, this);
            case HEADER_TYPE:
                return ContentCellSquareHeaderViewHolder.newInstance(parent, this);
            case NO_IMAGE_TYPE:
                return ContentNoImageCellViewHolder.newInstance(parent, this);
            case DFP_AD_TYPE:
                return DfpAdViewHolder.newInstance(parent);
            case TABOOLA_AD_TYPE:
                return TaboolaViewHolder.Companion.newInstance(parent);
            case REGULAR_TYPE:
            default:
                return ContentCellBaseViewHolder.newInstance(parent, this);
        }
    }

    @Override
    public boolean taboolaViewItemClickHandler(String url, boolean isOrganicContent) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnTaboolaContent(url, isOrganicContent);
        }

        // The click is only passed on to the listener; the widget always gets false back.
        return false;
    }

    @Override
    public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int i) {}

    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnReadLaterButton(position);
        }
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, ItemBase item) {
        if (item instanceof ContentItem) {
            final ContentLight content = ((ContentItem)item).content;
            ContentCellBaseViewHolder viewHolder = (ContentCellBaseViewHolder)holder;
            // The cell is bound with the article and with its state in the app's navigation
            // history.
            viewHolder.bind(content, BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerReference.get() != null) {
                        // The position is read when the click happens rather than taken from the
                        // bind, so the index reported follows any inserts or removals made after
                        // binding.
                        listenerReference.get().userHasClickedOnContent(holder.getAdapterPosition());
                    }
                }
            });
        }
        else if (item instanceof DfpAdItem) {
            ((AdViewHolder)holder).bind(dfpAdLoaderHelper.loadAdAtPosition(position, ((DfpAdItem) item).targeting, providerReference.get().getAvailableWidth()));
        } else if (item instanceof TaboolaAdItem) {
            // The helper may return no widget. The listener is attached only when a widget exists,
            // but the holder is bound in both cases.
            TaboolaWidget widget = taboolaLoaderHelper.getTaboolaView((TaboolaAdItem) item);
            if (widget != null) {
                widget.setTaboolaEventListener(this);
            }
            ((TaboolaViewHolder)holder).bind(widget);
        }
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // Example: an article at index 0 is a header. An article at index 3 whose image URL is
        // empty gets NO_IMAGE_TYPE. An ad at index 0 keeps its ad type.
        if (item instanceof ContentItem) {
            if (position == 0) {
                return shouldSquareHeaderBeDisplayed ? HEADER_TYPE : HEADER_RECTANGLE_TYPE;
            } else {
                ContentLight content = ((ContentItem)item).content;
                // An image counts only when the image object exists and its URL is non-empty.
                boolean hasImage = (content.getImage() != null && !StringUtils.isEmpty(content.getImage().getUrl()));
                return (hasImage ? REGULAR_TYPE : NO_IMAGE_TYPE);
            }
        } else if (item instanceof DfpAdItem) {
            return DFP_AD_TYPE;
        } else {
            // Every item that is neither a ContentItem nor a DfpAdItem is treated as a Taboola
            // row.
            return TABOOLA_AD_TYPE;
        }
    }

    /*
     *
     * Provider
     *
     */

    public interface Provider {
        /**
         * Width passed to the DFP helper each time an ad row is bound.
         */
        int getAvailableWidth();
    }
}
