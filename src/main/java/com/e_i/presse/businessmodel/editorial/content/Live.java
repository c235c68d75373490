/*
 * Live holds an editorial item that follows an event over time. The fields shared by every content
 * type go to ContentBase, while Live keeps its own lifecycle state, location, start and end dates
 * and the ordered list of LiveInstant entries. MatchLive extends it and reuses this constructor.
 * No method here changes a value after construction; readers take everything through the getters
 * or the public fields.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;

import java.util.Date;
import java.util.List;

public class Live extends ContentBase{

    public static final long serialVersionUID = -488696955919572951L;

    /**
     * Lifecycle stage of the live. The constructor stores it as given, and nothing here derives it
     * from startDate or endDate.
     */
    public enum LiveState
    {
        WAITING, // Live is waiting to start
        ONGOING, // Live is started
        ENDED; // Live is over
    }

    public LiveState state;
    public String location;
    public Date startDate;
    public Date endDate;

    public List<LiveInstant> instants;

    /**
     * The five live-specific arguments sit between mainImage and targeting, and the super call
     * skips them. startDate and endDate share a type, so swapping them at a call site compiles
     * without error.
     */
    public Live(String id, String title, String subtitle, String summary,
            String body, String url, String slug,
            int priority, int position, int rank, boolean isPremium, boolean isLocked, boolean isSponsored, 
            Date publicationDate, Date updateDate,
            Keyword mainKeyword, AnalyticsDimensions analyticsDimensions,
            List<Keyword> keywords, List<Comment> comments, List<ContentLight> relatedContents, 
            String credit, List<Image> images, String caption, Image mainImage, LiveState state, String location, Date startDate,
            Date endDate, List<LiveInstant> instants, DfpTargeting targeting, boolean isCommentable, int viewCount, boolean isVisible)
    {
        super(id, title, subtitle, summary, body, url, slug, priority, position, rank, isPremium, isLocked, isSponsored, publicationDate, updateDate, 
                mainKeyword, analyticsDimensions, keywords, comments, relatedContents, credit, images, caption, mainImage, targeting, isCommentable, viewCount,
                isVisible);

        this.state = state;
        this.location = location;
        this.endDate = endDate;
        this.startDate = startDate;
        this.instants = instants;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public List<LiveInstant> getInstants()
    {
        return instants;
    }

    public String getLocation()
    {
        return location;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public LiveState getState()
    {
        return state;
    }
}
