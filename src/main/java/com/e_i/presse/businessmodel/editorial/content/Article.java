/*
 * Article content: every ContentBase field plus a text body. The constructor forwards all shared
 * arguments to ContentBase and keeps only body itself.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;

import java.util.Date;
import java.util.List;

/**
 * Contains information about an article
 */
public class Article extends ContentBase {

    public static final long serialVersionUID = -9160098402131649640L;
    /**
     * The constructor sets this, but it is public and non-final, so it can be reassigned later.
     */
    public String body;

    public Article(String key, String title, String headline, String relativeUrl, String url, String author,
                   String encodedKey, int views, int comments, int charCount, boolean enableComments,
                   boolean isPremium, boolean isActive, Date creationDate, Date modificationDate,
                   Keyword keyword, AnalyticsDimensions dimensions, List<Keyword> keywords,
                   List<Comment> commentList, List<ContentLight> relatedContents, String blurb, List<Image> images,
                   String shortText, Image shortImage, String body, DfpTargeting dfpTargeting,
                   boolean issueRelated, int remainingContentToRead, boolean isRestricted) {
        // Arguments map by position, not by name. encodedKey becomes encodedGsocKey, charCount
        // numberOfSigns, enableComments areCommentsAllowed, isPremium shouldAdsBeDisplayed and
        // isActive hasUserAccessToContent. Likewise blurb becomes standFirst, shortText
        // previewText, shortImage previewImage and issueRelated shouldRelatedContentBeDisplayed.
        super(key, title, headline, relativeUrl, url, author, encodedKey, views, comments, charCount, enableComments, isPremium,
                isActive, creationDate, modificationDate, keyword, dimensions, keywords, commentList, relatedContents, blurb,
                images, shortText, shortImage, dfpTargeting, issueRelated, remainingContentToRead, isRestricted);
        this.body = body;
    }

    public String getBody() {
        return body;
    }


}
