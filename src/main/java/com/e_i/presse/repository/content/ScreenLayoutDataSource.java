/*
 * Builds the item list of a screen made of keyword blocks and loads it block by block. The key is
 * a block layout, and each page requests the blocks after that key until the wanted item count is
 * reached. The repository answer is turned into header, content, gallery, magazine, banner, video
 * and footer items, with DFP and Taboola ad slots inserted between them. The block counter, the
 * global ad position and both ad numbers are instance fields, so they carry over from page to page
 * within one data source. A non-empty converted page ends with a footer or a Digiteka item, which
 * getKeyFromValue maps back to the next key.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.dfpads.ListByBlockType;
import com.e_i.presse.repository.content.object.BannerItem;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.DigitekaHeaderItem;
import com.e_i.presse.repository.content.object.DigitekaItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.MagazineItem;
import com.e_i.presse.repository.content.object.MediaGalleryItem;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.utils.ContentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation du DataSource pour les items selon les écrans
 */

public class ScreenLayoutDataSource extends ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {


    public static class Factory extends ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> {

        public final ScreenLayout page;
        public final boolean isUserAuthenticated;
        public final boolean shouldRequestEvent;
        public final boolean shouldFirstBlockHeaderBeDisplayed;
        public final boolean shouldAdsBePlaced;
        public final AdSpacing adSpacing;
        public final ContentRepository repository;
        public final boolean shouldDfpAdsBePlaced;
        public final boolean shouldTaboolaAdsBePlaced;
        public final ElectionConfiguration electionConfiguration;

        public Factory(ScreenLayout page, boolean isUserAuthenticated, boolean shouldRequestEvent, boolean shouldFirstBlockHeaderBeDisplayed, boolean shouldAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AppExecutors appExecutors, ElectionConfiguration electionConfiguration) {
            super(isUserAuthenticated, appExecutors);
            this.page = page;
            this.isUserAuthenticated = SessionData.isUserAuthenticated();
            this.shouldRequestEvent = shouldRequestEvent;
            this.shouldFirstBlockHeaderBeDisplayed = shouldFirstBlockHeaderBeDisplayed;
            this.shouldAdsBePlaced = shouldAdsBePlaced;
            this.adSpacing = adSpacing;
            this.repository = repository;
            this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
            this.shouldTaboolaAdsBePlaced = shouldTaboolaAdsBePlaced;
            this.electionConfiguration = electionConfiguration;
        }

        @Override
        public ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource() {
            // Each call builds a new data source, so its block, position and ad counters restart
            // from their initial values.
            return new ScreenLayoutDataSource(page, isUserAuthenticated, shouldRequestEvent, shouldFirstBlockHeaderBeDisplayed, shouldAdsBePlaced, adSpacing, repository, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced,appExecutors, electionConfiguration);
        }
    }

    public final ScreenLayout page;
    public final AdSpacing adSpacing;
    public final boolean shouldDfpAdsBePlaced;
    public final boolean shouldTaboolaAdsBePlaced;
    public final ElectionConfiguration electionConfiguration;

    public final ContentRepository repository;

    public final boolean shouldRequestEvent;
    public final boolean isMyNewsList;
    public final boolean shouldAdsBePlaced;

    /**
     * Filled on refresh from the response's analytics dimensions and exposed through
     * getDimensions.
     */
    public final MutableLiveData<AnalyticsDimensions> analyticsDimensions;

    /**
     * Counts the blocks processed since this source was built. The Digiteka player follows the
     * block counted as 2, which is the third block.
     */
    public int indexOfBlock = 0;
    /**
     * Position counter used for ad spacing across all pages. It starts at 1 and grows for the
     * first item of each page, for each position eligible for an ad and for each ad inserted.
     */
    public int globalIndex = 1;

    /**
     * Running counts of the Taboola and DFP ads already inserted, passed to each new ad item so
     * ads on later pages keep counting.
     */
    public int taboolaAdNumber = 0;
    public int dfpAdNumber = 0;

    @Override
    public boolean hasMorePagesToLoad(KeywordBlockLayout key) {
        // More pages exist while the key is not the last entry of the screen's block list, and a
        // null key ends loading. Example: with 5 blocks and the key at index 3, 3 < 4, so one more
        // page is loaded.
        return key != null && page.getBlocks().indexOf(key) < page.getBlocks().size() -1;
    }

    @Override
    public List<ItemBase> convertSpecificData(@NonNull KeywordBlockList data, boolean isRefresh) {
        if (isRefresh) {
            // Dimensions are published only on a refresh, and later pages leave the posted value
            // as it is.
            analyticsDimensions.postValue(data.getAnalyticsDimensions());

            if (shouldRequestEvent && data.getEvent() != null && data.size() > 0) {
                KeywordBlock firstListBlock = data.get(0);
                if (firstListBlock != null && firstListBlock.getContents() != null) {
                    // The event goes to the front of the first block's contents so it appears
                    // before that block's articles. This happens only when events were requested
                    // and at least one block came back.
                    firstListBlock.getContents().add(0, data.getEvent());
                }
            }
        }
        // On a refresh the first block counts as the initial one, which drives header hiding, the
        // ads decision and the election banner.
        return processExtractedBlocks(data, isRefresh, data.getDfpTargeting());
    }

    @Override
    public KeywordBlockLayout getKeyFromValue(ItemBase lastItem) {
        // Only footers and Digiteka items carry a block layout. Any other last item yields a null
        // key, which hasMorePagesToLoad reads as the end of the list.
        if (lastItem instanceof BlockFooterItem){
            return ((BlockFooterItem) lastItem).blockLayout;
        } else if (lastItem instanceof DigitekaItem) {
            return ((DigitekaItem)lastItem).blockLayout;
        }
        return null;
    }

    @Override
    public LiveData<ResourceBase<KeywordBlockList>> getPage(KeywordBlockLayout key, int size) {
        // Authentication is read from the session on each request rather than taken from the value
        // fixed at construction.
        return repository.getContentsByBlock(shouldRequestEvent, processBlocksToBeRequested(size, key), page, SessionData.isUserAuthenticated());
    }

    /**
     * L'ensemble des blocks renvoyés par l'API ne doit pas dépasser {@param size} articles
     *
     * @param size nombre de contenus souhaités
     * @param firstKey bloc en recherche
     *
     * @return la liste des blocs à requeter
     */
    private List<KeywordBlockLayout> processBlocksToBeRequested(int size, KeywordBlockLayout firstKey) {
        List<KeywordBlockLayout> blocksToBeRequested = new ArrayList<>();
        int apiRequestSize = 0;

        // With no key, -1 makes every block eligible, so the first page starts at the top of the
        // screen.
        int indexOfFirstBlockToBeRequested = firstKey != null ? page.getBlocks().indexOf(firstKey) : -1;

        int totalItemsPageFooterItemIndex = 0;

        if (page != null && !page.getBlocks().isEmpty()) {
            int totalItems = 0;
            for (BlockLayoutBase currentBlockItem : page.getBlocks()) {
                if (!(currentBlockItem instanceof KeywordBlockLayout)) {
                    // Non-keyword blocks are never requested here, but the counter still moves
                    // past them.
                    totalItemsPageFooterItemIndex++;
                    continue;
                }
                KeywordBlockLayout block = (KeywordBlockLayout) currentBlockItem;
                // The counter here is an index in the full block list, compared with the key's
                // position in that same list; blocks at or before the key are skipped.
                if (totalItemsPageFooterItemIndex > indexOfFirstBlockToBeRequested) {
                    // The size check runs before a block is added, so the last block taken can
                    // push the total past size. Example: with size 10 and blocks of 4, 4 and 4
                    // items, the total goes 4, 8, then 12, and the next block stops the loop.
                    if (apiRequestSize >= size){
                        break;
                    }
                    blocksToBeRequested.add(block);
                    apiRequestSize += block.getNumberOfItems();
                }
                totalItemsPageFooterItemIndex++;
                // totalItems covers keyword blocks before the key as well as those requested, but
                // no block after the break.
                totalItems += block.getNumberOfItems();
            }
            // Le niveau de scroll est calculé sur le nombre total d'items parcourus
            totalItemsPageFooterItemIndex = totalItems;
        }


        if (page != null && blocksToBeRequested.size() > 0) {
            // The scroll level is tagged only when something is requested, which also keeps a size
            // of 0 out of the division. With integer division, 12 items and size 10 give a scroll
            // level of 1.
            AnalyticsHelper.ContentList.tagScrollLevel(page, totalItemsPageFooterItemIndex / size);
        }
        return blocksToBeRequested;
    }


    /**
     * Assignation d'un item par blocs
     */

    private List<ItemBase> processExtractedBlocks(List<KeywordBlock> blocksAndSpecial, boolean isInitialLoad, DfpTargeting dfpTargeting) {
        List<ItemBase> processedBlocks = new ArrayList<>();
        boolean firstBlockIsNotBrandContentOrExpertWriting = true;
        for (KeywordBlock block: blocksAndSpecial) {

            // Only the first block of an initial load decides the ads flag, and on later pages it
            // stays true.
            if (isInitialLoad && blocksAndSpecial.indexOf(block) == 0) {
                firstBlockIsNotBrandContentOrExpertWriting = !ContentUtils.isBrandContentEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl(block.getBlockLayout().getRelativeUrl()));
            }

            // The local screen layout wins when it has a title, so local display titles override
            // the server's. Otherwise the server's layout is used.
            KeywordBlockLayout blockItem = getLayoutFromLocal(block.getBlockLayout());
            if (blockItem == null || StringUtils.isEmpty(blockItem.getTitle())) {
                blockItem = block.getBlockLayout();
            }
            // Au chargement initial, le header du premier bloc n'est ajouté que si demandé
            if (isMyNewsList || !(isInitialLoad && blocksAndSpecial.indexOf(block) == 0)) {
                processedBlocks.add(new BlockHeaderItem(blockItem, blockItem.getBlockType()));
            }

            switch (blockItem.getBlockType()) {
                case GALLERY:
                    processedBlocks.add(new MediaGalleryItem(block.getContents()));
                    break;
                case MAGAZINE:
                    processedBlocks.add(new MagazineItem(block.getContents()));
                    break;
                default:
                    ContentItem contentItem;
                    // The election banner goes only into the first block of an initial load on the
                    // front page, and only when the election configuration says the widget should
                    // be shown.
                    boolean showElectionWidget = electionConfiguration != null && page instanceof FrontPageLayout && isInitialLoad && blocksAndSpecial.indexOf(block) == 0 && this.electionConfiguration.shouldWidgetBeDisplayed();

                    if (block.getContents() != null && block.getContents().size() > 0) {
                        for (ContentLight content : block.getContents()) {
                            contentItem = new ContentItem(content);
                            processedBlocks.add(contentItem);
                        }
                    }

                    if (showElectionWidget) {
                        BannerItem bannerItem = new BannerItem(electionConfiguration);
                        if (block.getContents() != null && !block.getContents().isEmpty()) {
                            int itemsSize = block.getContents().size();
                            // The index counts from the start of processedBlocks, which for this
                            // first block holds a header only when isMyNewsList is set. Example
                            // without a header: 8 contents put the banner at index 4, between the
                            // fourth and fifth articles, and 3 contents put it at index 2, before
                            // the last article.
                            int index = itemsSize > 5 ? 4 : (itemsSize - 1);
                            processedBlocks.add(index, bannerItem);
                        } else {
                            // With no contents, the banner follows the header if one was added.
                            processedBlocks.add(bannerItem);
                        }
                    }
                    break;
            }

            BlockFooterItem footer = new BlockFooterItem(blockItem, blockItem.getBlockType());
            // Every block ends with a footer, which gives getKeyFromValue the block layout for the
            // next page.
            processedBlocks.add(footer);
            // Insertion des items de récurrence
            if (page instanceof FrontPageLayout) {
                // Ajout du smartplayer
                if (indexOfBlock == 2 && ApplicationData.shouldDigitekaSmartPlayerBeDisplayed()) {
                    processedBlocks.add(new DigitekaHeaderItem());
                    processedBlocks.add(new DigitekaItem(blockItem));
                }
            }

            indexOfBlock ++;
        }
        List<ItemBase> finalList;
        // Ads need three things: placement enabled, a first block that is not brand content, an
        // event or an expert statement, and a spacing rule.
        if (shouldAdsBePlaced && firstBlockIsNotBrandContentOrExpertWriting && adSpacing != null) {
            finalList = addAdsToContents(processedBlocks, dfpTargeting);
        } else {
            finalList = processedBlocks;
        }
        return finalList;
    }

    /**
     * Ajout d'une position pour les publicités DFP et / ou Taboola
     * @param processedContents les contenus à traiter
     * @return la liste finale des items à afficher
     */
    private List<ItemBase> addAdsToContents(List<ItemBase> processedContents, DfpTargeting dfpTargeting) {
        List<ItemBase> itemsToBeAdded = new ArrayList<>();
        for (int itemIndex = 0; itemIndex < processedContents.size(); itemIndex++) {
            // Index 0 and the last index never get an ad before them, so a page never opens or
            // closes with an ad. The last item therefore stays the one getKeyFromValue reads.
            boolean isNotFirstOrLastPosition = adSpacing != null && itemIndex > 0 && itemIndex < processedContents.size() - 1;
            // Uniquement des ContentItems classiques et non un BlockHeaderItem ou un BlockFooterItem ou un DigitekaHeaderItem ou un DigitekaItem
            boolean shouldInsertAds = isNotFirstOrLastPosition && !(processedContents.get(itemIndex - 1) instanceof BlockHeaderItem) && !(processedContents.get(itemIndex) instanceof BlockFooterItem) &&
                !(processedContents.get(itemIndex - 1) instanceof DigitekaHeaderItem) && !(processedContents.get(itemIndex - 1) instanceof DigitekaItem);

            if (shouldInsertAds) {
                // DFP
                if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
                    itemsToBeAdded.add(new DfpAdItem(DfpAdLoaderHelper.getAdTargetingForPositionInMainList(dfpAdNumber, isMyNewsList ? ListByBlockType.MY_NEWS : ListByBlockType.MAIN_LIST, page, dfpTargeting)));
                    dfpAdNumber++;
                    globalIndex++;
                }

                // Taboola
                if (ApplicationData.isTaboolaEnabled() && shouldTaboolaAdsBePlaced && adSpacing.mustInsertTaboolAd(globalIndex)) {

                    String currentUrl;
                    // The Taboola item receives the themed screen's own URL, a root path for the
                    // front page, or a fixed path for any other screen.
                    if (page instanceof ThemedScreenLayout) {
                        currentUrl = ((ThemedScreenLayout) page).getUrl();
                    } else if (page instanceof FrontPageLayout) {
                        currentUrl = "/";
                    } else {
                        currentUrl = "/mes-actus";
                    }
                    itemsToBeAdded.add(new TaboolaAdItem(taboolaAdNumber, page instanceof FrontPageLayout, currentUrl));
                    taboolaAdNumber++;
                    globalIndex++;
                }
            }

            // Each original item is kept after any ads inserted before it, so the input order is
            // preserved.
            itemsToBeAdded.add(processedContents.get(itemIndex));
            // On n'incrémente que pour le premier item et les positions éligibles aux publicités
            if (shouldInsertAds || itemIndex == 0) {
                // Trace from globalIndex 1 on [C0, C1, C2, Footer] with no ads: C0 moves it to 2,
                // C1 and C2 are eligible and move it to 3 and then 4, and the footer is last and
                // leaves it at 4.
                globalIndex++;
            }
        }
        return itemsToBeAdded;
    }

    // Permet de permettre des titres différents à l'affichage par rapport aux titres locaux
    private KeywordBlockLayout getLayoutFromLocal(KeywordBlockLayout keywordBlockLayout) {
        // Matching relies on KeywordBlockLayout.equals. The first equal keyword layout among the
        // screen's blocks is returned, or null if none matches.
        for (BlockLayoutBase page : page.getBlocks()) {
            if (page instanceof KeywordBlockLayout && page.equals(keywordBlockLayout)) {
                return (KeywordBlockLayout)page;
            }
        }
        return null;
    }

    public LiveData<AnalyticsDimensions> getDimensions() {
        return analyticsDimensions;
    }

    private ScreenLayoutDataSource(ScreenLayout page, boolean isUserAuthenticated, boolean shouldRequestEvent, boolean isMyNewsList, boolean shouldAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AppExecutors appExecutors, ElectionConfiguration electionConfiguration) {
        super(isUserAuthenticated, appExecutors);
        this.page = page;
        this.shouldRequestEvent = shouldRequestEvent;
        this.isMyNewsList = isMyNewsList;
        this.shouldAdsBePlaced = shouldAdsBePlaced;
        this.adSpacing = adSpacing;
        this.repository = repository;
        this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
        this.shouldTaboolaAdsBePlaced = shouldTaboolaAdsBePlaced;
        // Each data source gets its own LiveData, so a rebuilt source publishes its dimensions
        // separately.
        this.analyticsDimensions = new MutableLiveData<>();
        this.electionConfiguration = electionConfiguration;
    }
}
