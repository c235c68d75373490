/*
 * RichContent is a content item whose body is built from a list of BaseComponent parts, in
 * addition to the fields every ContentBase carries. The constructor forwards the shared arguments
 * to ContentBase and keeps the component list. getComponents hands back that same list.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;

import java.util.Date;
import java.util.List;

public class RichContent extends ContentBase {
    public static final long serialVersionUID = -6793112099738638705L;

    /**
     * Stored as passed to the constructor, not copied, so changes the caller later makes to that
     * list show through getComponents.
     */
    public List<BaseComponent> components;

    public RichContent(String id,
            String title,
            String subtitle,
            String summary, 
            String body,
            String url, 
            String slug, 
            int priority,
            int position,
            int rank,
            boolean isPremium, 
            boolean isLocked, 
            boolean isSponsored,
            Date publicationDate,
            Date updateDate, 
            Keyword mainKeyword, 
            AnalyticsDimensions analyticsDimensions, 
            List<Keyword> keywords, 
            List<Comment> comments, 
            List<ContentLight> relatedContents, 
            String credit, List<Image> images,
            String caption,
            Image mainImage,
            List<BaseComponent> components, 
            DfpTargeting targeting,
            boolean isCommentable,
            int viewCount,
            boolean isVisible)
    {
        // components arrives between mainImage and targeting but is not passed up; it is assigned
        // only after the super call returns.
        super(id, title, subtitle, summary, body, url, slug, priority, position, rank, isPremium, isLocked, isSponsored, publicationDate, updateDate, 
                mainKeyword, analyticsDimensions, keywords, comments, relatedContents, credit, images, caption, mainImage, targeting, isCommentable, viewCount,
                isVisible);

        this.components = components;
    }

    public List<BaseComponent> getComponents()
    {
        return components;
    }
}
