/*
 * Paged RecyclerView adapter for a list made of blocks: block headers, content cards, view-more
 * footers, DFP ad slots and Taboola widgets. getItemViewType maps each item class to a type
 * constant, and getViewHolder builds a holder for it. bindViewHolder then binds by item class
 * again, so the three mappings must stay in step. Clicks from holders and from Taboola are passed
 * to a weakly held listener, and a weakly held Provider supplies the width for ad loading.
 * Subclasses supply only the block header holder.
 */
package com.e_i.presse.view;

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
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.view.contentlistitem.AdViewHolder;
import com.e_i.presse.view.contentlistitem.BlockFooterViewHolder;
import com.e_i.presse.view.contentlistitem.BlockHeaderViewHolderBase;
import com.e_i.presse.view.contentlistitem.ContentCellBaseViewHolder;
import com.e_i.presse.view.contentlistitem.ContentCellRectangleHeaderViewHolder;
import com.e_i.presse.view.contentlistitem.ContentNoImageCellViewHolder;
import com.e_i.presse.view.contentlistitem.DfpAdViewHolder;
import com.e_i.presse.view.contentlistitem.customblockitem.CustomBlockViewHolder;
import com.e_i.presse.view.taboola.TaboolaViewHolder;
import com.e_i.presse.view.utils.ContentUtils;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;

import java.lang.ref.WeakReference;

public abstract class ListByBlockAdapterBase<L extends ListByBlockAdapterBase.Listener> extends PagedListWithLoaderAdapterBase<ItemBase> implements TaboolaEventListener, BlockHeaderViewHolderBase.Listener, ContentCellBaseViewHolder.Listener, CustomBlockViewHolder.Listener {
    /**
     * These values are the view type ids used by getItemViewType and getViewHolder, so each must
     * stay distinct.
     */
    public static final int BLOCK_HEADER_TYPE = 0;
    public static final int BLOCK_VIEW_MORE_TYPE = 1;
    public static final int CONTENT_HEADER_TYPE = 2;
    public static final int CONTENT_REGULAR_TYPE = 3;
    public static final int CONTENT_NO_IMAGE_TYPE = 4;
    public static final int DFP_AD_TYPE = 5;
    public static final int TABOOLA_AD_TYPE = 6;

    public final DfpAdLoaderHelper dfpAdLoaderHelper;
    public final TaboolaLoaderHelper taboolaLoaderHelper;

    /**
     * Weak references mean the adapter does not keep the listener or provider alive. Every use
     * checks get() for null, and a cleared reference drops the click or skips the ad bind without
     * error.
     */
    public final WeakReference<L> listenerReference;
    public final WeakReference<Provider> providerWeakReference;

    public ListByBlockAdapterBase(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, L listener, Provider provider) {
        super(listener, ContentUtils.DIFF_CALLBACK);

        this.dfpAdLoaderHelper = dfpAdLoaderHelper;
        this.taboolaLoaderHelper = taboolaLoaderHelper;

        listenerReference = new WeakReference<>(listener);
        providerWeakReference = new WeakReference<>(provider);
    }

    @Override
    public int getItemViewType(int position, ItemBase data) {
        if (data instanceof ContentItem) {
            return getContentViewType(position, (ContentItem) data);
        } else if (data instanceof BlockHeaderItem) {
            return BLOCK_HEADER_TYPE;
        } else if (data instanceof BlockFooterItem) {
            return BLOCK_VIEW_MORE_TYPE;
        } else if (data instanceof DfpAdItem) {
            return DFP_AD_TYPE;
        } else {
            return TABOOLA_AD_TYPE;
        }
    }

    /**
     * Example: for [Header, A, B], A at position 1 follows a header and gets CONTENT_HEADER_TYPE.
     * B at position 2 gets CONTENT_REGULAR_TYPE if its image URL is non-empty, and
     * CONTENT_NO_IMAGE_TYPE otherwise. data.content must not be null.
     */
    public int getContentViewType(int position, @NonNull ContentItem data) {
        // Short-circuit evaluation means getItem(-1) is never reached for the first position.
        if(position == 0 || getItem(position - 1) instanceof BlockHeaderItem) {
            return CONTENT_HEADER_TYPE;
        } else {
            ContentLight cardArticle = data.content;
            if((cardArticle.getImage() == null) || StringUtils.isEmpty(cardArticle.getImage().getUrl())) {
                return CONTENT_NO_IMAGE_TYPE;
            } else {
                return CONTENT_REGULAR_TYPE;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown type ids fall back to the regular content holder.
        switch (viewType) {
            case BLOCK_HEADER_TYPE:
                return createBlockHeaderViewHolder(parent);
            case BLOCK_VIEW_MORE_TYPE:
                return BlockFooterViewHolder.newInstance(parent);
            case CONTENT_HEADER_TYPE:
                // Content holders get this adapter as their listener, so their gallery and
                // read-later clicks reach the relay methods below.
                return ContentCellRectangleHeaderViewHolder.newInstance(parent, this);
            case CONTENT_REGULAR_TYPE:
                return ContentCellBaseViewHolder.newInstance(parent, this);
            case CONTENT_NO_IMAGE_TYPE:
                return ContentNoImageCellViewHolder.newInstance(parent, this);
            case DFP_AD_TYPE:
                return DfpAdViewHolder.newInstance(parent);
            case TABOOLA_AD_TYPE:
                return TaboolaViewHolder.Companion.newInstance(parent);
            default:
                return ContentCellBaseViewHolder.newInstance(parent, this);
        }
    }

    public abstract RecyclerView.ViewHolder createBlockHeaderViewHolder(@NonNull ViewGroup parent);

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, ItemBase data) {
        // The three content view types are all bound through a ContentCellBaseViewHolder cast, so
        // any holder built for them must be that class or a subclass of it.
        if(data instanceof ContentItem) {
            ContentLight contentLight = ((ContentItem) data).content;
            ((ContentCellBaseViewHolder) holder).bind(contentLight, BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(contentLight));
            // The position is read when the click happens, not when the view is bound, so it stays
            // correct after items move. If the holder is detached, RecyclerView.NO_POSITION (-1)
            // is passed on.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listenerReference.get() != null) {
                        listenerReference.get().userHasClickedOnItem(holder.getAdapterPosition());
                    }
                }
            });
        } else if(data instanceof BlockHeaderItem) {
            // Headers get only a title and type, with no click handling.
            BlockHeaderItem blockHeaderItem = ((BlockHeaderItem) data);
            ((BlockHeaderViewHolderBase) holder).bind(blockHeaderItem.getTitle(), blockHeaderItem.getType());
        } else if(data instanceof BlockFooterItem) {
            ((BlockFooterViewHolder) holder).bind(((BlockFooterItem) data).getType());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listenerReference.get() != null) {
                        listenerReference.get().userHasClickedOnItem(holder.getAdapterPosition());
                    }
                }
            });
        } else if(data instanceof DfpAdItem) {
            //View for dfp item
            Provider provider = providerWeakReference.get();
            // If the provider is gone, the ad holder is left as it was and no ad is requested.
            if (provider != null) {
                ((AdViewHolder) holder).bind(dfpAdLoaderHelper.loadAdAtPosition(position, ((DfpAdItem) data).targeting, provider.getAvailableWidth()));
            }
        } else if(data instanceof TaboolaAdItem) {
            // The widget may be null. The event listener is attached only when one exists, but
            // null is still handed to the holder, so its bind must accept null.
            TaboolaWidget taboolaWidget = taboolaLoaderHelper.getTaboolaView(((TaboolaAdItem) data));
            if(taboolaWidget != null) {
                taboolaWidget.setTaboolaEventListener(this);
            }
            ((TaboolaViewHolder) holder).bind(taboolaWidget);
        }
    }

    @Override
    public void userHasClickedOnContent(int contentPosition, int blockPosition) {
        if(listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnGalleryItem(contentPosition, blockPosition);
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int articleId) {
        if(listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnReadLaterButton(articleId);
        }
    }

    @Override
    public boolean taboolaViewItemClickHandler(@Nullable String clickUrl, boolean isOrganic) {
        if(listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnTaboolaContent(clickUrl, isOrganic);
        }
        return false;

    }

    @Override
    public void taboolaViewResizeHandler(@Nullable TaboolaWidget taboolaWidget, int height) {
    }

    /**
     * Item and footer clicks report the holder's adapter position at the time of the click.
     */
    public interface Listener extends PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
        void userHasClickedOnItem(int position);
        void userHasClickedOnGalleryItem(int contentPosition, int blockPosition);
        void userHasClickedOnReadLaterButton(int position);
        void userHasClickedOnTaboolaContent(@Nullable String contentUrl, boolean isOrganic);
        void userHasScrolled(int contentPosition, int blockPosition);
    }

    /**
     * The width is read on each DFP bind, so it reflects the layout at that moment.
     */
    public interface Provider {
        int getAvailableWidth();
    }
}
