package com.e_i.presse.view.detailcontent.nativeviews;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.contentlistitem.AdViewHolder;
import com.e_i.presse.view.contentlistitem.DfpAdViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeCommentViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeKeywordViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeRelatedContentViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeStandFirstViewHolder;
import com.e_i.presse.view.taboola.TaboolaViewHolder;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;

import java.lang.ref.WeakReference;

/**
 * Adapter responsible of the display for the recycler view of a native content detail.
 * It can:
 * - Listen for user interaction,
 * - Reload the ViewHolders when the zoom level is changed,
 * - Receive a new information (as Item) to display.
 */
public abstract class NativeAdapter extends ListAdapter<NativeContentDetailFragmentViewModel.NativeItem, RecyclerView.ViewHolder>
        implements NativeHeaderViewHolder.Listener, NativeRelatedContentViewHolder.Listener,
        NativeKeywordViewHolder.Listener, NativeMetadataViewHolder.Listener, NativeCommentViewHolder.Listener,
        TaboolaEventListener {

    /*
     * Constants
     */

    public static final int HEADER_TYPE = 0;
    public static final int KEYWORD_TYPE = 1;
    public static final int COMMENT_TYPE = 2;
    public static final int RELATED_CONTENT_TYPE = 3;
    public static final int TABOOLA_TYPE = 4;
    public static final int AD_TYPE = 5;
    public static final int METADATA_TYPE = 6;
    public static final int STANDFIRST_TYPE = 7;

    /**
     * Abstract method to get the specific view type for a given item.
     * @param item The item to display.
     * @param position The position of the item to display.
     */
    public abstract int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position);

    /**
     * Abstract method to get the specific view holder for a specific view type.
     * @param parent The container where the View Holder is displayed.
     * @param specificViewType The specific view type.
     * @return The ViewHolder which corresponds of the specified type.
     */
    public abstract RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int specificViewType);

    /*
     * Fields
     */

    public ContentBase content;

    public static final DiffUtil.ItemCallback<NativeContentDetailFragmentViewModel.NativeItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<NativeContentDetailFragmentViewModel.NativeItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull NativeContentDetailFragmentViewModel.NativeItem content, @NonNull NativeContentDetailFragmentViewModel.NativeItem newContent) {
            // Ad items are never treated as the same item, so each list update rebinds ad rows and
            // reloads the ad instead of keeping the old one. Other items match by class alone, so
            // at most one item per class is expected for the diffing to stay correct.
            return content.getClass() == newContent.getClass() && !(content instanceof NativeContentDetailFragmentViewModel.AdItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NativeContentDetailFragmentViewModel.NativeItem content, @NonNull NativeContentDetailFragmentViewModel.NativeItem newContent) {
            // Only called for items that areItemsTheSame matched, so both have the same class and
            // are not ads.
            return content.areContentsTheSame(newContent);
        }
    };

    //  Weak Reference to the listener of this Adapter.
    public final WeakReference<Listener> listenerWeakReference;
    public final WeakReference<Provider> providerWeakReference;

    //  The adapter uses the Google Doubleclick Ad loader and the Taboola loader.
    public final DfpAdLoaderHelper adLoaderHelper;
    public final TaboolaLoaderHelper taboolaLoaderHelper;

    //  The zoom level of the text display
    public float zoomLevel = 1;

    /*
     *  Constructor
     *
     */

    /**
     * Constructor of the Native Adapter.
     * @param listener Reference to the listener, which depends of this Adapter.
     * @param adLoaderHelper Helper in charge of Ad Loading operations.
     * @param taboolaLoaderHelper Helper in charge of the Taboola Ads.
     * @param provider Provider that provides the width of the available ViewHolder.
     */
    public NativeAdapter(Listener listener,
                  DfpAdLoaderHelper adLoaderHelper,
                  TaboolaLoaderHelper taboolaLoaderHelper,
                  Provider provider) {
        super(DIFF_CALLBACK);

        this.adLoaderHelper = adLoaderHelper;
        this.taboolaLoaderHelper = taboolaLoaderHelper;
        // Both references are weak so the adapter does not keep the screen alive. Each callback
        // must handle the referent having been collected.
        this.listenerWeakReference = new WeakReference<>(listener);
        this.providerWeakReference = new WeakReference<>(provider);
    }

    @Override
    public int getItemViewType(int position) {
        NativeContentDetailFragmentViewModel.NativeItem item = getItem(position);
        // Built-in item types are checked in this order. A subclass returns its own types from
        // getSpecificViewType only for items matched here by none of them, and those types must
        // not collide with the values 0 to 7.
        if (item instanceof NativeContentDetailFragmentViewModel.HeaderItem) {
            return HEADER_TYPE;
        } else if (item instanceof NativeContentDetailFragmentViewModel.MetadataItem) {
            return METADATA_TYPE;
        } else if (item instanceof NativeContentDetailFragmentViewModel.StandFirstItem) {
            return STANDFIRST_TYPE;
        } else if (item instanceof NativeContentDetailFragmentViewModel.KeywordItem) {
            return KEYWORD_TYPE;
        } else if (item instanceof NativeContentDetailFragmentViewModel.CommentItem) {
            return COMMENT_TYPE;
        } else if (item instanceof NativeContentDetailFragmentViewModel.RelatedContentItem) {
            return RELATED_CONTENT_TYPE;
        } else if (item instanceof NativeContentDetailFragmentViewModel.TaboolaAdItem) {
            return TABOOLA_TYPE;
        } else if (item instanceof NativeContentDetailFragmentViewModel.AdItem) {
            return AD_TYPE;
        }
        return getSpecificViewType(item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NativeContentDetailFragmentViewModel.NativeItem item = getItem(position);
        // TaboolaViewHolder is checked first because it is itself an AdViewHolder; swapping the
        // checks would send Taboola rows to the Dfp loader.
        if (holder instanceof AdViewHolder) {
            if (holder instanceof TaboolaViewHolder) {
                TaboolaWidget taboolaView = taboolaLoaderHelper.getTaboolaView((NativeContentDetailFragmentViewModel.TaboolaAdItem) item);
                if (taboolaView != null) {
                    // Registering the adapter routes Taboola item clicks to
                    // taboolaViewItemClickHandler. A null widget is still passed to bind.
                    taboolaView.setTaboolaEventListener(this);
                }

                ((TaboolaViewHolder) holder).bind(taboolaView);
            } else {
                Provider provider = providerWeakReference.get();
                if (provider != null) {
                    ((AdViewHolder) holder).bind(adLoaderHelper.loadAdAtPosition(position, ((NativeContentDetailFragmentViewModel.AdItem) item).adTargeting, provider.getAvailableWidth(), listenerWeakReference.get()));
                }
            }
        } else {
            ((NativeDefaultViewHolder) holder).bind(item, zoomLevel);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case KEYWORD_TYPE:
                return NativeKeywordViewHolder.newInstance(parent, this);
            case COMMENT_TYPE:
                return NativeCommentViewHolder.newInstance(parent, this);
            case RELATED_CONTENT_TYPE:
                return NativeRelatedContentViewHolder.newInstance(parent, this);
            case TABOOLA_TYPE:
                return TaboolaViewHolder.Companion.newInstance(parent);
            case AD_TYPE:
                return DfpAdViewHolder.newInstance(parent);
            case STANDFIRST_TYPE:
                return NativeStandFirstViewHolder.newInstance(parent);
            default:
                // HEADER_TYPE and METADATA_TYPE have no case here, so a subclass must create those
                // holders in getSpecificViewHolder.
                return getSpecificViewHolder(parent, viewType);
        }
    }

    /*
     * Getters & Setters
     */

    /**
     * Use this method to update the zoom level of the display.
     * @param zoomLevel The zoom level
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
        // Every row is rebound so the new zoom applies at once; ad rows are rebound as well, so
        // their ads are requested again.
        notifyDataSetChanged();
    }

    /*
     * Listener Methods
     */

    /** Interface for the listener of the {@link NativeAdapter} */
    public interface Listener {


        /**
         * It is called when an Ad has just been loaded
         */
        void adHasLoaded();

        /**
         * It is called when the user clicks on the image header
         */
        void userHasClickedOnHeaderImage();

        /**
         * It is called when the user clicks on a keyword
         * @param relatedContent content where the mapping is available
         */
        void userHasClickedOnKeyword(MenuListContent relatedContent);

        /**
         * It is called when the user clicks on the read later button
         */
        void userHasClickedOnReadLaterButton();

        /**
         * It is called when the user clicks on a comment
         */
        void userHasClickedOnComments();

        /**
         * It is called when the user clicks on  Related Content
         * @param item content clicked
         */
        void userHasClickedOnRelatedContent(ContentLight item);

        /**
         * It is called when the user clicks on Read Later the Related Content
         * @param item content clicked
         */
        void userHasClickedOnReadLaterOfRelatedContent(ContentLight item);

        /**
         * It is called when the user clicks on share
         */
        void userHasClickedOnShareButton();

        /**
         * It is called when the user uses zoom
         */
        void userHasClickedOnZoom();

        /**
         * It is called when the user clicks on Subscribe
         */
        void userHasClickedOnSubscribeButton();

        /**
         * It is called when the user clicks a loaded Taboola item
         * @param urlString value given by Taboola for the clicked item
         * @param isOrganic flag given by Taboola for the clicked item
         */
        void userHasClickedOnTaboolaContent(String urlString, boolean isOrganic);
    }

    /** Interface for the Provider of available width */
    public interface Provider {
        /**
         * @return The width available for the ad views (in pixels).
         */
        int getAvailableWidth();
    }

    @Override
    public void userHasClickedOnHeaderImage() {
        // Each callback reads the weak reference twice, so the listener can be collected between
        // the check and the call.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnHeaderImage();
        }
    }

    @Override
    public void userHasClickedOnRelatedContent(ContentLight item) {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnRelatedContent(item);
        }
    }

    @Override
    public void userHasClickedOnReadLaterOfRelatedContent(ContentLight item) {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnReadLaterOfRelatedContent(item);
        }
    }

    @Override
    public void taboolaViewResizeHandler(TaboolaWidget placement, int newHeight) {
    }

    @Override
    public boolean taboolaViewItemClickHandler(String url, boolean isOrganic) {

        if (listenerWeakReference.get() != null) {
            // The URL and organic flag Taboola reports for the clicked item are forwarded.
            listenerWeakReference.get().userHasClickedOnTaboolaContent(url, isOrganic);
        }

        // Returning false leaves the click to Taboola's default handling as well as the listener.
        return false;
    }

    @Override
    public void userHasClickedOnKeyword(MenuListContent relatedContent) {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnKeyword(relatedContent);
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton() {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnReadLaterButton();
        }
    }

    @Override
    public void userHasClickedOnComments() {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnComments();
        }
    }

    @Override
    public void userHasClickedOnShareButton() {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnShareButton();
        }
    }

    @Override
    public void userHasClickedOnZoom() {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnZoom();
        }
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnSubscribeButton();
        }
    }
}
