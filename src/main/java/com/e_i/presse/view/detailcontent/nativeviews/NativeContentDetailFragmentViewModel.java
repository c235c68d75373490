/*
 * Builds the ordered list of rows for a native content detail screen from one ContentBase and
 * publishes it through MediatorLiveData for a list view to observe. displayContent assembles a
 * header, metadata, an optional first ad, the stand-first, subclass-specific rows, keywords,
 * Taboola slots and comments, and it reruns whenever the view count, read-later flag or subscribe
 * flag changes. A server view count moves from a repository LiveData into viewCountLiveData, which
 * nativeItemListLiveData observes, stores in viewCount and answers with a rebuild. Each row type
 * compares itself with a previous row through areContentsTheSame, field by field, and a row of
 * another type never matches. Subclasses decide where the first ad goes and add their own rows and
 * tagging.
 */
package com.e_i.presse.view.detailcontent.nativeviews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.ObjectUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.helpers.taboola.TaboolaItem;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// ViewModel for dynamic native detail content, with a basic MVVM implementation.
public abstract class NativeContentDetailFragmentViewModel extends ViewModel {

    // Holds content info for an ad displayed in list.
    public static class AdItem extends NativeItem {

        /**
         * Targeting for the first display ad; AdItem does not override areContentsTheSame, so
         * comparing it with any item returns NativeItem's false.
         */
        @NonNull
        public final AdTargeting adTargeting;

        public AdItem(@NonNull AdTargeting adTargeting) {
            this.adTargeting = adTargeting;
        }
    }

    // Holds content info for keywords or "tags" displayed in list.
    public static class KeywordItem extends NativeItem {

        @NonNull
        public final List<Keyword> keywordList;

        /**
         * Private, so only the enclosing ViewModel creates it, and displayContent does so only for
         * a non-null, non-empty keyword list.
         */
        private KeywordItem(@NonNull List<Keyword> keywordList) {
            this.keywordList = keywordList;
        }

        /**
         * Matches only when both lists have the same size and equal name, relative URL and section
         * at each position, so [A, B] against [B, A] is false; these getters on this side must
         * return non-null because equals is called on them.
         */
        @Override
        public boolean areContentsTheSame(NativeItem other) {
            if (other instanceof KeywordItem) {
                KeywordItem that = (KeywordItem) other;

                if (keywordList.size() == that.keywordList.size()) {
                    for (int i = 0; i < keywordList.size(); i++) {
                        Keyword thisKeyword = keywordList.get(i);
                        Keyword thatKeyword = that.keywordList.get(i);

                        boolean areKeywordContentsSame = thisKeyword.getName().equals(thatKeyword.getName()) &&
                                thisKeyword.getRelativeUrl().equals(thatKeyword.getRelativeUrl()) &&
                                thisKeyword.getSection().equals(thatKeyword.getSection());

                        if (!areKeywordContentsSame) {
                            return false;
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            } else {
                // Any other type falls back to NativeItem, which returns false.
                return super.areContentsTheSame(other);
            }
        }
    }

    // Holds content info for metadata displayed in list.
    public static class MetadataItem extends NativeItem {

        @NonNull
        public final String author;

        public final int numberOfViews;

        public final int numberOfComments;

        @NonNull
        public final Date publicationDate;

        public final boolean areCommentsAllowed;

        public final boolean showSubscribeButton;

        public final boolean readLaterSelected;

        /**
         * Snapshots the content fields and the screen flags when it is built. A null
         * showSubcribeButton becomes true and a null readLaterSelected becomes false;
         * displayContent passes primitives, so they arrive as the boxed current values.
         */
        public MetadataItem(@NonNull ContentBase contentBase, int numberOfViews, Boolean showSubcribeButton, Boolean readLaterSelected) {
            this.author = contentBase.getAuthor();
            this.numberOfViews = numberOfViews;
            this.numberOfComments = contentBase.getNumberOfComments();
            this.publicationDate = contentBase.getLastDate();
            this.areCommentsAllowed = contentBase.areCommentsAllowed();
            this.showSubscribeButton = showSubcribeButton != null ? showSubcribeButton : true;
            this.readLaterSelected = readLaterSelected != null ? readLaterSelected : false;
        }

        /**
         * All seven fields must match; author and publicationDate must be non-null since equals is
         * called on them.
         */
        @Override
        public boolean areContentsTheSame(NativeItem other) {
            if (other instanceof MetadataItem) {
                MetadataItem that = (MetadataItem) other;

                boolean areMetadataContentsSame = this.author.equals(that.author) &&
                        this.numberOfViews == that.numberOfViews &&
                        this.numberOfComments == that.numberOfComments &&
                        this.publicationDate.equals(that.publicationDate) &&
                        this.areCommentsAllowed == that.areCommentsAllowed &&
                        this.showSubscribeButton == that.showSubscribeButton &&
                        this.readLaterSelected == that.readLaterSelected;
                return areMetadataContentsSame;

            } else {
                return super.areContentsTheSame(other);
            }
        }
    }

    // Holds content info for header displayed in list.
    public static class HeaderItem extends NativeItem {

        @Nullable
        public final String headline;

        @Nullable
        public final String title;

        @Nullable
        public final List<Image> images;

        public final boolean isRestricted;

        /**
         * isRestricted is the inverse of hasUserAccessToContent, so a user without access gives
         * true.
         */
        public HeaderItem(@NonNull ContentBase contentBase) {
            this.headline = contentBase.getHeadline();
            this.title = contentBase.getTitle();
            this.images = contentBase.getImages();
            this.isRestricted = !contentBase.hasUserAccessToContent();
        }

        @Override
        public boolean areContentsTheSame(NativeItem other) {
            if (other instanceof HeaderItem) {
                HeaderItem that = (HeaderItem) other;

                // Image lists match only if both are null or both non-null with equal size; null
                // against an empty list gives false.
                if (this.images == null ? that.images == null : (that.images != null && this.images.size() == that.images.size())) {
                    // The null check in the loop condition lets the both-null case skip the loop
                    // and go straight to the text comparison.
                    for (int i = 0; this.images != null && i < this.images.size(); i++) {
                        Image thisImage = this.images.get(i);
                        Image thatimage = that.images.get(i);

                        // URL and caption of each image on this side must be non-null because
                        // equals is called on them.
                        boolean areImageContentsSame = thisImage.getUrl().equals(thatimage.getUrl()) &&
                                thisImage.getCaption().equals(thatimage.getCaption());

                        if (!areImageContentsSame) {
                            return false;
                        }
                    }

                    // Reached only once the images match; headline, title and the restriction flag
                    // then decide the result.
                    boolean areHeaderContentsSame = ObjectUtils.equals(this.headline, that.headline) &&
                            ObjectUtils.equals(this.title, that.title) &&
                            this.isRestricted == that.isRestricted;

                    return areHeaderContentsSame;

                } else {
                    return false;
                }
            } else {
                return super.areContentsTheSame(other);
            }
        }
    }

    /**
     * Row for the stand-first text; two of them match when ObjectUtils.equals reports their texts
     * equal.
     */
    public static class StandFirstItem extends NativeItem {

        @Nullable
        public final String standFirst;

        public StandFirstItem(@NonNull ContentBase contentBase) {
            this.standFirst = contentBase.getStandFirst();
        }

        @Override
        public boolean areContentsTheSame(NativeItem other) {
            if (other instanceof StandFirstItem) {
                StandFirstItem that = (StandFirstItem) other;

                boolean areStandFirstContentsSame = ObjectUtils.equals(this.standFirst, that.standFirst);
                return areStandFirstContentsSame;

            } else {
                return super.areContentsTheSame(other);
            }
        }
    }

    /**
     * Holds content info for Comment displayed in list.
     */
    public class CommentItem extends NativeItem {

        /**
         * Keeps the whole ContentBase and reads its comment list at comparison time; as a
         * non-static inner class, each instance also holds a reference to the enclosing ViewModel.
         */
        @NonNull
        public final ContentBase contentBase;

        private CommentItem(@NonNull ContentBase contentBase) {
            this.contentBase = contentBase;
        }

        @Override
        public boolean areContentsTheSame(NativeItem other) {
            if (other instanceof CommentItem) {
                CommentItem that = (CommentItem) other;

                // Same null and size rule as the header images: both lists null, or both present
                // with equal size.
                if (contentBase.getComments() == null ? that.contentBase.getComments() == null : (that.contentBase.getComments() != null && contentBase.getComments().size() == that.contentBase.getComments().size())) {
                    for (int i = 0; contentBase.getComments() != null && i < contentBase.getComments().size(); i++) {
                        Comment thisComment = contentBase.getComments().get(i);
                        Comment thatComment = that.contentBase.getComments().get(i);

                        // Avatars match when both are present with equal URLs or both are absent;
                        // one present and one absent gives false.
                        boolean areImageContentsSame = (thisComment.getAvatar() != null && thatComment.getAvatar() != null &&
                                thisComment.getAvatar().getUrl().equals(thatComment.getAvatar().getUrl())) || (thisComment.getAvatar() == null && thatComment.getAvatar() == null);

                        // Title, text, author and date on this side must be non-null because
                        // equals is called on them.
                        boolean areCommentTheSame = thisComment.getTitle().equals(thatComment.getTitle()) &&
                                thisComment.getText().equals(thatComment.getText()) &&
                                thisComment.getAuthor().equals(thatComment.getAuthor()) &&
                                thisComment.getDate().equals(thatComment.getDate()) &&
                                areImageContentsSame;

                        if (!areCommentTheSame) {
                            return false;
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            } else {
                return super.areContentsTheSame(other);
            }
        }
    }

    /**
     * Holds info for one Taboola ad slot of the content screen, identified by its index.
     */
    public static class TaboolaAdItem extends NativeItem implements TaboolaItem {

        /**
         * Slot number; displayContent creates slots 0, 1 and 2.
         */
        public int index = 0;

        /**
         * Mutable load flag, changed through setHasLoaded and read by areContentsTheSame.
         */
        public boolean hasLoaded = false;

        @NonNull
        public String relativePageUrl;

        public TaboolaAdItem(int index, String relativePageUrl) {
            this.index = index;
            this.relativePageUrl = relativePageUrl;
        }

        @Override
        public boolean areContentsTheSame(NativeItem other) {
            if (other instanceof TaboolaAdItem) {
                // Matches on slot index and load state only, so a slot that flips to loaded no
                // longer matches its earlier copy; the page URL is not compared.
                return index() == ((TaboolaAdItem) other).index() && hasLoaded() == ((TaboolaAdItem) other).hasLoaded();
            } else {
                return super.areContentsTheSame(other);
            }
        }

        /**
         * Fixed answer to TaboolaItem: this slot is a feed placement.
         */
        @Override
        public boolean isFeed() {
            return true;
        }

        @Override
        public boolean isHomePage() {
            // Fixed answer to TaboolaItem: never a home-page placement.
            return false;
        }

        @Override
        public boolean hasLoaded() {
            return hasLoaded;
        }

        @Override
        public int index() {
            return index;
        }

        @NonNull
        @Override
        public String relativePageUrl() {
            return relativePageUrl;
        }

        @Override
        public void setHasLoaded(boolean hasLoaded) {
            this.hasLoaded = hasLoaded;
        }
    }



    /**
     * Row listing related content; displayContent does not add it, so it only appears if a
     * subclass inserts it.
     */
    public static class RelatedContentItem extends NativeItem {

        @NonNull
        public final List<ContentLight> relatedContent;

        public RelatedContentItem(@NonNull List<ContentLight> relatedContent) {
            this.relatedContent = relatedContent;
        }

        @Override
        public boolean areContentsTheSame(NativeItem other) {
            if (other instanceof RelatedContentItem) {
                RelatedContentItem that = (RelatedContentItem) other;

                // Compared by position: equal size, then equal key, headline, title and image at
                // each index.
                if (this.relatedContent.size() ==that.relatedContent.size()) {
                    for (int i = 0; i < this.relatedContent.size(); i++) {
                        ContentLight thisContentLight = this.relatedContent.get(i);
                        ContentLight thatContentLight = that.relatedContent.get(i);

                        // Images match when both are present with equal URLs or both are absent.
                        boolean areImageContentsSame = (thisContentLight.getImage() != null && thatContentLight.getImage() != null &&
                                thisContentLight.getImage().getUrl().equals(thatContentLight.getImage().getUrl())) || (thisContentLight.getImage() == null && thatContentLight.getImage() == null);

                        boolean areHeadlineTheSame = thisContentLight.getKey().equals(thatContentLight.getKey()) &&
                                thisContentLight.getHeadline().equals(thatContentLight.getHeadline()) &&
                                areImageContentsSame &&
                                thisContentLight.getTitle().equals(thatContentLight.getTitle());

                        if (!areHeadlineTheSame) {
                            return false;
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            } else {
                return super.areContentsTheSame(other);
            }
        }
    }

    // Holds content info for item displayed in list based on content detail model.
    public static class NativeItem {

        /**
         * Base rule for rows that have no comparison of their own; overrides also return this for
         * any other type, so a HeaderItem against a StandFirstItem gives false.
         */
        public boolean areContentsTheSame(NativeItem other) {
            // Default behaviour.
            return false;
        }
    }

    @NonNull
    public final ContentRepository contentRepository;

    @NonNull
    public final ReadLaterHelper readLaterHelper;

    /**
     * Receives counts posted by incrementContentViewCount; its only observer is the source added
     * in the constructor.
     */
    @NonNull
    public final MediatorLiveData<Integer> viewCountLiveData;

    /**
     * As a MediatorLiveData it observes viewCountLiveData only while it has active observers, so
     * server counts reach the list only while the screen observes it.
     */
    @NonNull
    public final MediatorLiveData<List<NativeItem>> nativeItemListLiveData;

    /**
     * Posted from refreshReadLaterSelectedLiveData, once at construction and whenever a caller
     * asks again.
     */
    @NonNull
    public final MediatorLiveData<Boolean> readLaterSelectedLiveData;

    /**
     * Mutable and nullable; while it is null displayContent publishes an empty list and
     * incrementContentViewCount does nothing.
     */
    @Nullable
    public ContentBase content;

    @Nullable
    public final List<ContentLight> contentListForSuggestion;

    @NonNull
    public final LiveData<Float> zoomLiveData;

    /**
     * Null until a server count arrives; once set, it replaces content.getNumberOfViews() in the
     * metadata row.
     */
    @Nullable
    public Integer viewCount;

    public boolean handleTaboolaAsSubscriber;

    @NonNull
    public final UserRepository userRepository;

    // Tags display of suggested content only once.
    public boolean suggestedContentDisplayTagged;

    /**
     * Default false; stored by refreshFloatingSubscribeButton and passed into each new
     * MetadataItem.
     */
    public boolean showSubscribeButton;

    /**
     * Default false; stored by refreshFloatingReadLaterButton and passed into each new
     * MetadataItem.
     */
    public boolean readLaterSelected;

    /**
     * Recomputed at the start of each displayContent run that has content.
     */
    public boolean shouldDfpAdsBeDisplayed;

    @NonNull
    public final UserCapabilitiesHelper userCapabilitiesHelper;

    @Nullable
    public final UserPath userPath;

    @NonNull
    public final SuggestionHelper suggestionHelper;

    /**
     * The order matters: the LiveData fields exist before displayContent posts to them, and the
     * view-count source is added last, so counts posted earlier are not lost once the list is
     * observed.
     */
    public NativeContentDetailFragmentViewModel(
            @NonNull ContentRepository contentRepository,
            @NonNull ZoomRepository zoomRepository,
            @Nullable ContentBase content,
            @Nullable List<ContentLight> contentListForSuggestion,
            @NonNull ReadLaterHelper readLaterHelper,
            @NonNull UserRepository userRepository,
            @NonNull UserCapabilitiesHelper userCapabilitiesHelper,
            @NonNull SuggestionHelper suggestionHelper,
            @Nullable UserPath userPath) {

        this.contentRepository = contentRepository;
        this.readLaterHelper = readLaterHelper;
        this.content = content;
        this.contentListForSuggestion = contentListForSuggestion;
        this.userRepository = userRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.suggestionHelper = suggestionHelper;
        this.userPath = userPath;

        viewCountLiveData = new MediatorLiveData<>();
        nativeItemListLiveData = new MediatorLiveData<>();
        readLaterSelectedLiveData = new MediatorLiveData<>();
        // Posts the current storage state of the content, or false when content is null.
        refreshReadLaterSelectedLiveData();

        // Runs inside the superclass constructor, so subclass overrides such as
        // addSpecificityOfContent run before the subclass's own fields are assigned and must not
        // depend on them.
        displayContent();

        zoomLiveData = zoomRepository.getZoom();

        // Keeps the latest server count and rebuilds the list; a null emission is ignored.
        nativeItemListLiveData.addSource(viewCountLiveData, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer generatedCount) {
                if (generatedCount != null) {
                    viewCount = generatedCount;
                    displayContent();
                }
            }
        });
    }

    public abstract void addSpecificityOfContent(List<NativeItem> itemList);

    /**
     * Builds a new list on each call rather than editing the old one, so observers can compare old
     * and new rows with areContentsTheSame.
     */
    public void displayContent() {
        List<NativeItem> itemList = new ArrayList<>();

        if (content != null) {
            // The content's own ad flag gates both the first display ad and the three Taboola
            // slots.
            boolean shouldAdsBeDisplayed = content.shouldAdsBeDisplayed();

            // Display ads also need the user capability and a non-null authorisation that reports
            // Google authorisation; a null authorisation gives false.
            shouldDfpAdsBeDisplayed = userCapabilitiesHelper.shouldAdsBeDisplayed() &&
                    SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAuthorised();

            itemList.add(getHeaderItem(content));

            itemList.add(new MetadataItem(content, viewCount != null ? viewCount : content.getNumberOfViews(), showSubscribeButton, readLaterSelected));

            // At most one first ad is added, before or after the stand-first as the subclass
            // decides; a false shouldPositionAdInDefaultSlot removes it altogether.
            boolean addFirstAd = shouldAdsBeDisplayed && shouldDfpAdsBeDisplayed && shouldPositionAdInDefaultSlot();
            if (addFirstAd && shouldAdBeDisplayedBeforeStandFirst()) {
                itemList.add(new AdItem(AdHelper.getTargetingForFirstAdOfContent(content)));
            }

            itemList.add(new StandFirstItem(content));

            if (addFirstAd && !shouldAdBeDisplayedBeforeStandFirst()) {
                itemList.add(new AdItem(AdHelper.getTargetingForFirstAdOfContent(content)));
            }

            // Subclass rows go after the stand-first and first ad and before the keywords.
            addSpecificityOfContent(itemList);

            if (content.getKeywords() != null && !content.getKeywords().isEmpty()) {
                itemList.add(new KeywordItem(content.getKeywords()));
            }

            // TABOOLA : 1st ad below keywords.
            if (shouldAdsBeDisplayed && TaboolaHelper.INSTANCE.isReady()) {
                // Slot 0 below the keywords; the slots share the content's relative URL and differ
                // only by index.
                itemList.add(new TaboolaAdItem(0, content.getRelativeUrl()));
            }

            // TABOOLA : 2nd ad.
            if (shouldAdsBeDisplayed && TaboolaHelper.INSTANCE.isReady()) {
                itemList.add(new TaboolaAdItem(1, content.getRelativeUrl()));
            }

            // Comments appear only when the feature is on and the content either allows comments
            // or already has some, so a closed thread that has comments still shows them.
            if (ApplicationData.isCommentFeatureActivated() && (content.areCommentsAllowed() || (content.getComments() != null && !content.getComments().isEmpty()))) {
                itemList.add(new CommentItem(content));
            }

            // TABOOLA : 3rd ad below comments.
            if (shouldAdsBeDisplayed && TaboolaHelper.INSTANCE.isReady()) {
                // Slot 2 follows the comments row whenever that row is present.
                itemList.add(new TaboolaAdItem(2, content.getRelativeUrl()));
            }
        }

        // postValue hands the list to the main thread; if several rebuilds post before it runs,
        // only the last list is delivered.
        nativeItemListLiveData.postValue(itemList);
    }

    @Nullable
    public ContentBase getContent() {
        return content;
    }

    // Overridable so that subclasses can supply their own header item.
    public NativeItem getHeaderItem(@NonNull ContentBase contentBase) {
        return new HeaderItem(contentBase);
    }

    @NonNull
    public LiveData<List<NativeItem>> getNativeItemListLiveData() {
        return nativeItemListLiveData;
    }

    @Nullable
    public LiveData<ContentLight> getSuggestedContent() {
        // Passes userPath, content and the suggestion list through unchanged; any of them may be
        // null.
        return suggestionHelper.getSuggestion(userPath, content, contentListForSuggestion);
    }

    @NonNull
    public LiveData<Float> getZoom() {
        return zoomLiveData;
    }

    public void incrementContentViewCount(final boolean isReturnToList) {
        if (content != null) {
            // Each call adds a new source, so repeated calls each send their own request.
            LiveData<ResourceBase<String>> resourceBaseLiveData = contentRepository.incrementViewCountOfContent(content.getEncodedGsocKey(), isReturnToList);

            viewCountLiveData.addSource(resourceBaseLiveData, new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> newResourceBaseItem) {
                    // Waits for the final state, then removes the source so later emissions are
                    // ignored and the source is dropped.
                    if (newResourceBaseItem != null && newResourceBaseItem.isFinal()) {
                        viewCountLiveData.removeSource(resourceBaseLiveData);

                        if (newResourceBaseItem.isSuccess() && !StringUtils.isEmpty(newResourceBaseItem.getData())) {
                            // Stays 0 when the data cannot be parsed, so "abc" posts nothing.
                            int newCount = 0;
                            try {
                                String newCountString = newResourceBaseItem.getData();
                                newCount = Integer.parseInt(newCountString);
                            } catch (NumberFormatException ignored) { }

                            if (newCount > 0) {
                                int actualCount = content.getNumberOfViews();
                                // Posts only a count above the stored one: stored 120 and server
                                // "125" posts 125, viewCount becomes 125 and the list rebuilds;
                                // "118" posts nothing.
                                if (newCount > actualCount) {
                                    viewCountLiveData.postValue(newCount);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public boolean isContentInReadLaterList() {
        // False when there is no content; otherwise the read-later helper's storage check decides.
        return (getContent() != null && readLaterHelper.contentAlreadyAddedInStorage(getContent()));
    }

    @NonNull
    public MediatorLiveData<Boolean> readLaterSelectedLiveData() {
        return readLaterSelectedLiveData;
    }

    public void refreshFloatingReadLaterButton(boolean readLaterSelected) {
        // Stores the flag and rebuilds, so the new MetadataItem carries it and fails to match the
        // previous one.
        this.readLaterSelected = readLaterSelected;
        displayContent();
    }

    public void refreshFloatingSubscribeButton(boolean showSubscribeButton) {
        // Same pattern as refreshFloatingReadLaterButton, for the subscribe flag.
        this.showSubscribeButton = showSubscribeButton;
        displayContent();
    }

    public void refreshReadLaterSelectedLiveData() {
        readLaterSelectedLiveData.postValue(isContentInReadLaterList());
    }

    // User capabilities.
    @NonNull
    public LiveData<Boolean> shouldHideSubscriptionButton() {
        // Returns shouldPromoteInAppButton from the capabilities helper directly, without
        // inverting it.
        return userCapabilitiesHelper.shouldPromoteInAppButton();
    }

    public abstract boolean shouldAdBeDisplayedBeforeStandFirst();

    /**
     * Default allows the first display ad; a subclass returning false removes it whatever the ad
     * flags say.
     */
    public boolean shouldPositionAdInDefaultSlot() {
        return true;
    }

    public void tagClickOnReadLaterButtonOfBottomBar(@Nullable ContentBase contentBase) {
        if (contentBase != null) {
            // Sends the storage state at tap time with the content's relative URL; a null content
            // sends nothing.
            AnalyticsHelper.tagClickOnReadLaterInContentDetail(readLaterHelper.contentAlreadyAddedInStorage(contentBase), contentBase.getRelativeUrl());
        }
    }

    public void tagClickOnReadLaterButtonOfRelatedContent(@Nullable ContentLight contentLight) {
        if (contentLight != null) {
            // Same as the bottom-bar tag, but keyed by the related item's URL.
            AnalyticsHelper.tagClickOnReadLaterInRelatedContent(readLaterHelper.contentAlreadyAddedInStorage(contentLight), contentLight.getUrl());
        }
    }

    public abstract void tagRelatedContentOpening(@NonNull ContentLight contentLight);

    // Tag suggested content.
    public void tagSuggestionOpening(@NonNull ContentLight contentLight) {
        // Without a user path nothing is tagged.
        if (userPath != null) {
            AnalyticsHelper.Content.tagSuggestionOpening(userPath, contentLight.getUrl());
        }
    }

    public void tagSuggestionShown(@Nullable ContentLight contentLight) {
        // A missing path or suggestion skips tagging without setting the flag, so a later call
        // with both present can still tag.
        if (userPath != null && contentLight != null && !suggestedContentDisplayTagged) {
            AnalyticsHelper.Content.tagSuggestionShown(userPath, contentLight.getUrl());
            suggestedContentDisplayTagged = true;
        }
    }


}
