/*
 * Survey is a poll shown as content. Beyond the ContentBase fields, it keeps three display and
 * access flags and the list of SurveyOption answers. The constructor forwards the shared arguments
 * up and stores the flags and options as given. The getters return them unchanged, and isOpened
 * and shouldDisplayResults are read through boolean methods that share the field names.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;

import java.util.Date;
import java.util.List;

public class Survey extends ContentBase{

    public static final long serialVersionUID = 5330062970530422685L;

    public boolean isOpened;
    public boolean isRestrictedToAuthenticatedUsers;
    public boolean shouldDisplayResults;

    /**
     * Kept by reference as passed in, so the caller's list and the one returned by getOptions are
     * the same object.
     */
    public List<SurveyOption> options;

    /**
     * The three boolean flags follow mainImage in the order isOpened,
     * isRestrictedToAuthenticatedUsers, shouldDisplayResults. Because they share a type, a caller
     * that mixes up their order still compiles.
     */
    public Survey(String id, String title, String subtitle, String summary, 
            String body, String url, String slug,
            int priority, int position, int rank, boolean isPremium, boolean isLocked, boolean isSponsored, 
            Date publicationDate, Date updateDate,
            Keyword mainKeyword, AnalyticsDimensions analyticsDimensions,
            List<Keyword> keywords, List<Comment> comments, List<ContentLight> relatedContents, String credit, List<Image> images, String caption, Image mainImage,
            boolean isOpened, boolean isRestrictedToAuthenticatedUsers, boolean shouldDisplayResults,
            List<SurveyOption> options, DfpTargeting targeting, boolean isCommentable, int viewCount, boolean isVisible){
        super(id, title, subtitle, summary, body, url, slug, priority, position, rank, isPremium, isLocked, isSponsored, publicationDate, updateDate, 
                mainKeyword, analyticsDimensions, keywords, comments, relatedContents, credit, images, caption, mainImage, targeting, isCommentable, viewCount,
                isVisible);

        this.isOpened = isOpened;
        this.isRestrictedToAuthenticatedUsers = isRestrictedToAuthenticatedUsers;
        this.shouldDisplayResults = shouldDisplayResults;

        this.options = options;
    }

    public List<SurveyOption> getOptions()
    {
        return options;
    }

    public boolean isOpened()
    {
        return isOpened;
    }

    public boolean isRestrictedToAuthenticatedUsers()
    {
        return isRestrictedToAuthenticatedUsers;
    }

    public boolean shouldDisplayResults()
    {
        return shouldDisplayResults;
    }
}
