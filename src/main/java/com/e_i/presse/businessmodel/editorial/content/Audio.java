/*
 * Audio content: the ContentBase fields plus a sourceUrl. The constructor passes the shared
 * arguments to ContentBase and stores sourceUrl itself.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;

import java.util.Date;
import java.util.List;

public class Audio extends ContentBase {

    /**
     * Public and non-final, so it can be reassigned after construction.
     */
    public String sourceUrl;

    public static final long serialVersionUID = -2271297834479192565L;

    public Audio(String key, String title, String headline, String relativeUrl, String url, String author,
                 String encodedKey, int views, int comments, int charCount, boolean enableComments,
                 boolean isPremium, boolean isActive, Date creationDate, Date modificationDate, Keyword keyword,
                 AnalyticsDimensions dimensions, List<Keyword> keywords, List<Comment> commentList,
                 List<ContentLight> relatedContents, String blurb, List<Image> images, String shortText,
                 Image shortImage, String sourceUrl, DfpTargeting dfpTargeting, boolean issueRelated,
                 int remainingContentToRead, boolean isRestricted) {
        // sourceUrl sits between shortImage and dfpTargeting in this constructor's parameters but
        // is not passed up. The rest map by position as in Article and Gallery, e.g. isPremium to
        // shouldAdsBeDisplayed and isActive to hasUserAccessToContent.
        super(key, title, headline, relativeUrl, url, author, encodedKey, views, comments, charCount, enableComments, isPremium,
                isActive, creationDate, modificationDate, keyword, dimensions, keywords, commentList, relatedContents,
                blurb, images, shortText, shortImage, dfpTargeting, issueRelated, remainingContentToRead, isRestricted);
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
