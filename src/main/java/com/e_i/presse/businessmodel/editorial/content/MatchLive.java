/*
 * MatchLive models live coverage of a sports match. It keeps everything Live holds and adds the
 * local and visitor teams and the sport being played. Its constructor takes Live's arguments in
 * the same order and inserts the three match arguments after instants. It then passes the Live
 * arguments, from id through instants and from targeting onward, up to Live.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;
import com.e_i.presse.businessmodel.editorial.content.live.Team;

import java.util.Date;
import java.util.List;

public class MatchLive extends Live {

    public static final long serialVersionUID = 6764905969912227479L;

    /**
     * Sport of the match. It is stored as given, and nothing here checks it against the instant
     * types found in instants.
     */
    public enum SportType
    {
        SOCCER, HOCKEY, HANDBALL, BASKETBALL, VOLLEYBALL, RUGBY;
    }

    public Team localTeam;
    public Team visitorTeam;
    public SportType sportType;

    /**
     * localTeam and visitorTeam are both Team, so passing them in the wrong order compiles and
     * silently swaps the two sides.
     */
    public MatchLive(String id, String title, String subtitle,
            String summary, String body, String url, String slug,
            int priority, int position, int rank, boolean isPremium, boolean isLocked, boolean isSponsored, 
            Date publicationDate, Date updateDate,
            Keyword mainKeyword, AnalyticsDimensions analyticsDimensions,
            List<Keyword> keywords, List<Comment> comments, List<ContentLight> relatedContents, String credit, List<Image> images, String caption, Image mainImage,
            Live.LiveState state, String location, Date startDate, Date endDate,
            List<LiveInstant> instants, Team localTeam, Team visitorTeam, SportType sportType, DfpTargeting targeting, 
            boolean isCommentable, int viewCount, boolean isVisible)
    {
        // Only the Live part goes up; localTeam, visitorTeam and sportType are left out of the
        // super call and assigned right after it returns.
        super(id, title, subtitle, summary, body, url, slug, priority, position, rank, isPremium, isLocked, isSponsored, publicationDate, updateDate, 
                mainKeyword, analyticsDimensions, keywords, comments, relatedContents, credit, images, caption, mainImage, state, location, startDate, endDate, 
                instants, targeting, isCommentable, viewCount, isVisible);

        this.localTeam = localTeam;
        this.visitorTeam = visitorTeam;
        this.sportType = sportType;
    }

    public Team getLocalTeam()
    {
        return localTeam;
    }

    public SportType getSportType()
    {
        return sportType;
    }

    public Team getVisitorTeam()
    {
        return visitorTeam;
    }

}
