/*
 * Video is a content item that adds two strings, provider and source, to the fields held by
 * ContentBase. The constructor forwards the shared arguments unchanged and stores the two strings
 * as given, with no check for null or empty values. getProvider and getSource return them.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;

import java.util.Date;
import java.util.List;

public class Video extends ContentBase{

    public static final long serialVersionUID = -7858450054441376160L;

    public String provider;
    public String source;

    /**
     * provider comes before source and both are String, so swapping them at a call site is not
     * caught by the compiler.
     */
    public Video(String id, String title, String subtitle, String summary,
            String body, String url, String slug,
            int priority, int position, int rank, boolean isPremium, boolean isLocked, boolean isSponsored, 
            Date publicationDate, Date updateDate,
            Keyword mainKeyword, AnalyticsDimensions analyticsDimensions,
            List<Keyword> keywords, List<Comment> comments, List<ContentLight> relatedContents, String credit, List<Image> images, String caption, Image mainImage,
            String provider, String source, DfpTargeting targeting,
            boolean isCommentable, int viewCount, boolean isVisible)
    {
        super(id,title, subtitle, summary, body, url, slug, priority, position, rank, isPremium, isLocked, isSponsored, publicationDate, updateDate, 
                mainKeyword, analyticsDimensions, keywords, comments, relatedContents, credit, images, caption, mainImage, targeting, isCommentable, viewCount,
                isVisible);

        this.provider = provider;
        this.source = source;

    }

    public String getProvider()
    {
        return provider;
    }

    public String getSource()
    {
        return source;
    }

}
