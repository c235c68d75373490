/*
 * Abstract, serializable base for one editorial content item. It holds identity, texts, dates,
 * counters, display flags, keywords, comments, related items, images and targeting data. Article,
 * Audio and Gallery pass all of these through the single constructor, and Article and Audio add a
 * field of their own. Two contents are equal when their keys match, whatever their subclass.
 * getLastDate picks the later of the creation and modification dates.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Define an editorial content
 */
public abstract class ContentBase implements Serializable {

    public static final long serialVersionUID = 2019183888115196769L;

    /**
     * This is the identity used by equals, so it must be non-null for equals to work on this
     * instance.
     */
    public String key;
    public String title;
    public String headline;
    public String relativeUrl;
    public String url;
    public Date creationDate;
    public Date modificationDate;
    public String author;
    /**
     * Filled from the subclasses' encodedKey argument.
     */
    public String encodedGsocKey;
    public int numberOfViews;
    public int numberOfComments;
    /**
     * Set from the subclasses' charCount argument.
     */
    public int numberOfSigns;
    public boolean areCommentsAllowed;
    /**
     * Set from the subclasses' isPremium argument; the next field is set from isActive.
     */
    public boolean shouldAdsBeDisplayed;
    public boolean hasUserAccessToContent;
    /**
     * Set from the subclasses' issueRelated argument.
     */
    public boolean shouldRelatedContentBeDisplayed;
    public boolean isRestricted;
    /**
     * Stored exactly as given; nothing here checks that it is non-negative.
     */
    public int remainingContentToRead;
    public Keyword mainKeyword;
    public AnalyticsDimensions dimensions;
    public List<Keyword> keywords;
    public List<Comment> comments;
    public List<ContentLight> relatedContents;
    /**
     * standFirst, previewText and previewImage are set from the subclasses' blurb, shortText and
     * shortImage arguments.
     */
    public String standFirst;
    public List<Image> images;
    public String previewText;
    public Image previewImage;
    public DfpTargeting dfpTargeting;

    /**
     * Every argument is assigned directly, with no copying or null checks, so lists and dates
     * remain the caller's objects. Parameter position, not name, decides where each subclass
     * argument lands.
     */
    public ContentBase(String key, String title, String headline, String relativeUrl, String url, String author,
                       String encodedGsocKey, int numberOfViews, int numberOfComments, int numberOfSigns,
                       boolean areCommentsAllowed, boolean shouldAdsBeDisplayed, boolean hasUserAccessToContent,
                       Date creationDate, Date modificationDate, Keyword mainKeyword, AnalyticsDimensions dimensions,
                       List<Keyword> keywords, List<Comment> comments, List<ContentLight> relatedContents,
                       String standFirst, List<Image> images, String previewText, Image previewImage,
                       DfpTargeting dfpTargeting, boolean shouldRelatedContentBeDisplayed,
                       int remainingContentToRead, boolean isRestricted) {
        this.key = key;
        this.title = title;
        this.headline = headline;
        this.relativeUrl = relativeUrl;
        this.url = url;
        this.author = author;
        this.encodedGsocKey = encodedGsocKey;
        this.numberOfViews = numberOfViews;
        this.numberOfComments = numberOfComments;
        this.numberOfSigns = numberOfSigns;
        this.areCommentsAllowed = areCommentsAllowed;
        this.shouldAdsBeDisplayed = shouldAdsBeDisplayed;
        this.hasUserAccessToContent = hasUserAccessToContent;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.mainKeyword = mainKeyword;
        this.dimensions = dimensions;
        this.keywords = keywords;
        this.comments = comments;
        this.relatedContents = relatedContents;
        this.standFirst = standFirst;
        this.images = images;
        this.previewText = previewText;
        this.previewImage = previewImage;
        this.dfpTargeting = dfpTargeting;
        this.shouldRelatedContentBeDisplayed = shouldRelatedContentBeDisplayed;
        this.remainingContentToRead = remainingContentToRead;
        this.isRestricted = isRestricted;
    }

    public boolean areCommentsAllowed() {
        return areCommentsAllowed;
    }

    @Override
    public boolean equals(Object o) {
        // Null or a non-ContentBase falls back to Object identity, giving false. Any two
        // subclasses with equal keys compare equal, e.g. an Article and a Gallery both keyed "k1".
        if (o == null || !(o instanceof ContentBase)) {
            return super.equals(o);
        }

        ContentBase c = (ContentBase) o;
        return key.equals(c.key);
    }

    public String getAuthor() {
        return author;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public DfpTargeting getDfpTargeting() {
        return dfpTargeting;
    }

    public AnalyticsDimensions getDimensions() {
        return dimensions;
    }

    public String getEncodedGsocKey() {
        return encodedGsocKey;
    }

    public String getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getKey() {
        return key;
    }

    public List<Keyword> getKeywords() {
        return keywords;
    }

    /**
     * When both dates exist, this returns the later one, e.g. created 10:00 and modified 12:00
     * gives 12:00. Equal instants give modificationDate. If either date is null it returns
     * creationDate, so the result is null when only modificationDate is set.
     */
    public Date getLastDate() {
        if (modificationDate != null && creationDate != null) {
            if (creationDate.after(modificationDate)) {
                return creationDate;
            } else {
                return modificationDate;
            }
        } else {
            return creationDate;
        }
    }

    public Keyword getMainKeyword() {
        return this.mainKeyword;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public int getNumberOfSigns() {
        return numberOfSigns;
    }

    public int getNumberOfViews() {
        return numberOfViews;
    }

    public Image getPreviewImage() {
        return previewImage;
    }

    public String getPreviewText() {
        return previewText;
    }

    public List<ContentLight> getRelatedContents() {
        return relatedContents;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public int getRemainingContentToRead() {
        return remainingContentToRead;
    }

    public String getStandFirst() {
        return standFirst;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasUserAccessToContent() {
        return hasUserAccessToContent;
    }

    public boolean isRestricted() {
        return isRestricted;
    }

    public boolean shouldAdsBeDisplayed() {
        return shouldAdsBeDisplayed;
    }

    public boolean shouldRelatedContentBeDisplayed() {
        return shouldRelatedContentBeDisplayed;
    }
}
