/*
 * Builds the item list for the native detail screen of a live: a place-and-time item, a score item
 * when the live is a match, then one item per instant with ad items spaced among them. The nested
 * item classes carry the data their view holders bind, and their areContentsTheSame decides
 * whether an old and a new item show the same thing, so a refresh redraws only what changed.
 * refreshContent reloads the live from the repository, swaps in the held content once a final
 * successful result arrives and rebuilds the list through displayContent. Every non-null result is
 * also published on contentLiveData, and instances come only from the nested Factory because the
 * constructor is private.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.MatchLive;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;
import com.e_i.presse.businessmodel.editorial.content.live.Team;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class LiveDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {
    /**
     * Receives every non-null resource seen by refreshContent, intermediate ones included, so
     * observers can follow a refresh; getContentLiveData exposes it read-only.
     */
    public final MutableLiveData<ResourceBase<ContentBase>> contentLiveData = new MutableLiveData<>();

    @Override
    public void tagRelatedContentOpening(ContentLight contentLight) {
    }

    /**
     * Returns false because a live gets its ads from the AdItem entries that
     * addSpecificityOfContent inserts among the instants.
     */
    @Override
    public boolean shouldPositionAdInDefaultSlot() {
        return false;
    }

    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        return false;
    }

    /**
     * Rank 1 gets the first-ad targeting of the current content, and any other rank is passed to
     * the second-ad targeting, so ranks 1, 2, 3 give one first-ad targeting followed by second-ad
     * ones.
     */
    private AdTargeting getAdTargetingForPosition(int pos) {
        ContentBase contentBase = this.getContent();
        return pos == 1 ? AdHelper.getTargetingForFirstAdOfContent(contentBase) : AdHelper.getTargetingForSecondAdOfContent(contentBase, pos);
    }

    /**
     * Appends after whatever items already holds, in this order: place and time, score (matches
     * only), then the instants. The content must be a Live, since it is cast without a check.
     */
    @Override
    public void addSpecificityOfContent(List<NativeItem> items) {
        Live live = (Live)getContent();
        items.add(new PlaceAndTimeItem(live));
        boolean isMatch = live instanceof MatchLive;
        if (isMatch) {
            items.add(new ScoreItem((MatchLive) live));
        }
        // A null or empty instant list adds neither instants nor ads.
        if (live.getInstants()!=null && live.getInstants().size()>0) {
            // pos is the next instant index that gets an ad and adPos is that ad's rank. With
            // adIncrement 3 and 7 instants, ads go before instants 0, 3 and 6 with ranks 1, 2 and
            // 3. With adIncrement 0, pos stays 0, so only the ad before instant 0 is added.
            int pos = 0;
            int adIncrement = SessionData.getAdSpacing().getAdSpacingInLive();
            int adPos = 1;
            int max = live.getInstants().size() - 1;
            for (int i = 0; i <= max; i++) {
                LiveInstant instant = live.getInstants().get(i);
                // an ad is inserted before every adIncrement-th instant
                if (live.shouldAdsBeDisplayed() && shouldDfpAdsBeDisplayed && i == pos) {
                    items.add(new AdItem(getAdTargetingForPosition(adPos)));
                    pos += adIncrement;
                    adPos++;
                }
                // The team is resolved only for matches. With 4 instants, index 0 is marked first
                // and index 3 is marked last.
                items.add(new InstantItem(instant, isMatch ? getInstantTeam(instant, (MatchLive) live) : null, i == 0, i == max));

            }
        }
    }

    /**
     * Maps the instant's side to that team of the match; any other side value yields null.
     */
    private Team getInstantTeam(LiveInstant instant, MatchLive live) {
        if (instant.getTeam() == LiveInstant.Team.LOCAL) {
            return live.getLocalTeam();
        } else if (instant.getTeam() == LiveInstant.Team.VISITOR) {
           return live.getVisitorTeam();
        } else{
            return null;
        }
    }
    public LiveData<ResourceBase<ContentBase>> getContentLiveData() {
        return contentLiveData;
    }

    /**
     * Does nothing while content is null. The repository LiveData is attached as a source of
     * nativeItemListLiveData, so it is observed through that mediator and needs no lifecycle owner
     * of its own.
     */
    public void refreshContent(boolean alreadyRefreshing) {
        if (this.content != null) {
            LiveData<ResourceBase<ContentBase>> liveData = contentRepository.getContent(this.content.getRelativeUrl());

            nativeItemListLiveData.addSource(liveData, new Observer<ResourceBase<ContentBase>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ContentBase> contentBaseResourceBase) {
                    if (contentBaseResourceBase!=null) {
                        // A final result detaches the source, so later emissions of this
                        // repository LiveData are ignored and a completed refresh leaves no
                        // observer behind.
                        if (contentBaseResourceBase.isFinal()) {
                            nativeItemListLiveData.removeSource(liveData);
                            // Only a successful final result replaces content and rebuilds the
                            // list; a failed one keeps the previous content and items.
                            if (contentBaseResourceBase.isSuccess()) {
                                content = contentBaseResourceBase.getData();
                                displayContent();
                            }
                        }
                        contentLiveData.postValue(contentBaseResourceBase);
                    }
                }
            });
        }
    }

    /**
     * Takes the shared repositories and helpers from the application at construction, along with
     * the live, the surrounding content list and the user path, and passes all of them to the
     * private constructor.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ContentRepository contentRepository;
        public final ZoomRepository zoomRepository;
        public final ReadLaterHelper readLaterHelper;
        public final Live content;
        public final List<ContentLight> contentList;
        public final UserRepository userRepository;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final SuggestionHelper suggestionHelper;
        public final UserPath path;

        public Factory(@NonNull BaseApplication application, @NonNull Live content, List<ContentLight> contentList, UserPath path) {
            this.contentRepository = application.getContentRepository();
            this.zoomRepository = application.getZoomRepository();
            this.readLaterHelper = application.getReadLaterHelper();
            this.content = content;
            this.contentList = contentList;
            this.userRepository = application.getUserRepository();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = path;
        }

        /**
         * modelClass is not checked: the result is always a LiveDetailFragmentViewModel cast to T,
         * so callers must request that class or a supertype of it.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new LiveDetailFragmentViewModel(contentRepository, zoomRepository, content, contentList, readLaterHelper, userRepository, userCapabilitiesHelper, suggestionHelper, path);
        }
    }

    private LiveDetailFragmentViewModel(ContentRepository contentRepository, ZoomRepository zoomRepository, Live live, List<ContentLight> contentList, ReadLaterHelper readLaterHelper, UserRepository userRepository, UserCapabilitiesHelper userCapabilitiesHelper, SuggestionHelper suggestionHelper, UserPath path) {
        super(contentRepository, zoomRepository, live, contentList, readLaterHelper, userRepository, userCapabilitiesHelper, suggestionHelper, path);
    }

    /**
     * Parent of the score and instant items; its private constructor lets only classes nested here
     * extend it. The overload taking a LiveItem, which the subclasses override, falls back to the
     * NativeItem check.
     */
    public static class LiveItem extends NativeItem {
        private LiveItem() {

        }

        public boolean areContentsTheSame(LiveItem item) {
            return super.areContentsTheSame(item);
        }
    }

    public static class PlaceAndTimeItem extends NativeItem {
        public final Date startDate;
        public final String location;

        public PlaceAndTimeItem(Live live) {
            startDate = live.getStartDate();
            location = live.getLocation();

        }

        /**
         * Two place-and-time items match when start date and location are equal, with nulls
         * compared through Objects.equals, and the base check also passes. Other item types get
         * only the base check.
         */
        @Override
        public boolean areContentsTheSame(NativeItem item) {
            if (item instanceof PlaceAndTimeItem) {
                PlaceAndTimeItem other = (PlaceAndTimeItem)item;
                boolean result = Objects.equals(startDate, other.startDate) &&
                        Objects.equals(location, other.location);
                return result && super.areContentsTheSame(other);
            } else {
                return super.areContentsTheSame(item);
            }
        }
    }

    public static class ScoreItem extends LiveItem {
        public final Team localTeam;
        public final Team visitorTeam;
        public final int currentScoreLocal;
        public final int currentScoreVisitor;
        public final int currentRoundScoreLocal;
        public final int currentRoundScoreVisitor;
        public final boolean isVolleyBallMatch;
        public final Live.LiveState state;

        /**
         * Both teams must be non-null, since their points are read directly. Volleyball takes the
         * main score from global points and the round score from current points; other sports take
         * the main score from current points and leave the round scores at 0.
         */
        private ScoreItem(MatchLive live) {
            localTeam = live.getLocalTeam();
            visitorTeam = live.getVisitorTeam();
            if (live.getSportType() == MatchLive.SportType.VOLLEYBALL) {
                currentScoreLocal = live.getLocalTeam().getGlobalPoints();
                currentScoreVisitor = live.getVisitorTeam().getGlobalPoints();
                currentRoundScoreLocal = live.getLocalTeam().getCurrentPoints();
                currentRoundScoreVisitor = live.getVisitorTeam().getCurrentPoints();
                isVolleyBallMatch = true;
            } else {
                currentScoreLocal = live.getLocalTeam().getCurrentPoints();
                currentScoreVisitor = live.getVisitorTeam().getCurrentPoints();
                currentRoundScoreLocal = 0;
                currentRoundScoreVisitor = 0;
                isVolleyBallMatch = false;
            }
            state = live.getState();
        }

        @Override
        public boolean areContentsTheSame(LiveItem item) {
            if (item instanceof ScoreItem) {
                ScoreItem other = (ScoreItem)item;
                // Names are compared only when all four teams are present; otherwise result stays
                // false and the score row is always redrawn.
                boolean result = false;
                if (localTeam != null && other.localTeam != null && visitorTeam != null && other.visitorTeam != null) {
                    result = localTeam.getName().equals(other.localTeam.getName()) && visitorTeam.getName().equals(other.visitorTeam.getName());
                }
                // Logos match when both current logos are non-null and equal the other's, or when
                // each pair is the same reference, which covers both being null.
                boolean resultLogos = false;
                if (localTeam != null && visitorTeam != null && other.visitorTeam != null  && other.localTeam != null) {
                    resultLogos = (localTeam.getLogo() != null && visitorTeam.getLogo() != null && localTeam.getLogo().equals(other.localTeam.getLogo()) && visitorTeam.getLogo().equals(other.visitorTeam.getLogo())) || (localTeam.getLogo() == other.localTeam.getLogo() && visitorTeam.getLogo() == other.visitorTeam.getLogo());
                }
                return result && currentScoreLocal == other.currentScoreLocal && currentScoreVisitor == other.currentScoreVisitor && currentRoundScoreLocal == other.currentRoundScoreLocal && currentRoundScoreVisitor == other.currentRoundScoreVisitor && state == other.state && resultLogos;
            } else {
                return super.areContentsTheSame(item);
            }
        }
    }

    public static class InstantItem extends LiveItem {
        public final LiveInstant liveInstant;
        public final Team team;
        public final boolean isFirst;
        public final boolean isLast;
        private InstantItem(LiveInstant liveInstant, Team team, boolean isFirst, boolean isLast) {
            this.liveInstant = liveInstant;
            this.team = team;
            this.isFirst = isFirst;
            this.isLast = isLast;
        }

        @Override
        public boolean areContentsTheSame(LiveItem item) {
            // Teams match when both are null, or when both are present with equal names. Logos are
            // compared as in ScoreItem, and only when both teams exist.
            if (item instanceof InstantItem) {
                InstantItem other = (InstantItem) item;
                boolean result = false;
                if ((team != null && other.team != null && team.getName().equals(other.team.getName())) || (team==null && other.team==null)) {
                    result = true;
                }
                boolean resultLogos = false;
                if (team != null && other.team != null) {
                    resultLogos = (team.getLogo() != null && team.getLogo().equals(other.team.getLogo())) || team.getLogo() == other.team.getLogo();
                }
                // isFirst and isLast take part, so appending an instant redraws the one that was
                // previously last, because its isLast flips from true to false.
                return liveInstant.equals(other.liveInstant) && liveInstant.getText().equals(other.liveInstant.getText()) && liveInstant.getTime().equals(other.liveInstant.getTime()) && liveInstant.isHighlight() == other.liveInstant.isHighlight() && liveInstant.getTeam() == other.liveInstant.getTeam() && liveInstant.getType() == other.liveInstant.getType() && result && resultLogos && isFirst == other.isFirst && isLast == other.isLast;
            } else {
                return super.areContentsTheSame(item);
            }
        }
    }
}
