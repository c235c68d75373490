/*
 * Builds the survey block of a native content page and handles voting. The superclass's
 * nativeItemListLiveData mediator watches the stored vote record for this content, the current
 * user and the vote request result, and each relevant emission calls displayContent to redraw.
 * addSpecificityOfContent builds the SurveyItem from the survey, the stored user and voteEntity.
 * voteForSurvey sends the vote; on success it raises the chosen option's local count and stores a
 * vote record, and it posts every response to the loading state the fragment shows.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveyDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {

    /**
     * Relays the result of each vote request; a source is added per vote and removed once its
     * result is final.
     */
    public final MediatorLiveData<ResourceBase<String>> surveyVoteLiveData = new MediatorLiveData<>();
    /**
     * Posted only by voteForSurvey in this class, once per vote response, null responses included.
     */
    public final MutableLiveData<ResourceBase> initialLoadingState = new MutableLiveData<>();
    /**
     * With no content, it is an empty MutableLiveData that never emits.
     */
    public final LiveData<SurveyVoteEntity> votedSurveyLiveData;
    public final LiveData<User> userLiveData;
    /**
     * The last value from userLiveData; while it is null, a survey restricted to authenticated
     * users is flagged as restricted in the SurveyItem.
     */
    public User user;
    public LiveData<SurveyVoteEntity> liveData;

    /**
     * Set only on non-null emissions and never cleared, so once a vote record is seen, the survey
     * stays marked as voted for this view model's life.
     */
    public SurveyVoteEntity voteEntity;

    private SurveyDetailFragmentViewModel(ContentRepository contentRepository, ZoomRepository zoomRepository, UserRepository userRepository,
            ContentBase contentBase, List<ContentLight> contentList, ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper,
            SuggestionHelper suggestionHelper, UserPath userPath) {
        super(contentRepository, zoomRepository, contentBase, contentList, readLaterHelper, userRepository, userCapabilitiesHelper,
                suggestionHelper, userPath);
        votedSurveyLiveData = (contentBase != null) ? contentRepository.getSurveyVoteForContent(contentBase.getKey()) : new MutableLiveData<>();
        userLiveData = userRepository.getCurrentUser();
        // The vote-record, vote-result and user sources are wired only when content exists;
        // votedSurveyLiveData is added in both cases.
        if (contentBase != null) {
            liveData = contentRepository.getSurveyVoteForContent(contentBase.getKey());
            nativeItemListLiveData.addSource(liveData, new Observer<SurveyVoteEntity>() {
                @Override
                public void onChanged(@Nullable SurveyVoteEntity surveyVote) {
                    if (surveyVote != null) {
                        // Stored before displayContent so the rebuilt item already reports the
                        // vote.
                        voteEntity = surveyVote;
                        displayContent();
                    }
                }
            });
            nativeItemListLiveData.addSource(surveyVoteLiveData, new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> resource) {
                    // Only a final, successful vote redraws; pending and failed results leave the
                    // list as it is.
                    if (resource != null && resource.isFinal() && resource.isSuccess()) {
                        displayContent();
                    }
                }
            });
            // This stores the user and redraws the list, so a login change is shown at once.
            nativeItemListLiveData.addSource(userLiveData, new Observer<User>() {
                @Override
                public void onChanged(@Nullable User u) {
                    user = u;
                    displayContent();
                }
            });
        }
        // Observes a second vote-record LiveData for the same content key, with the same handling
        // as the one above.
        nativeItemListLiveData.addSource(votedSurveyLiveData, new Observer<SurveyVoteEntity>() {
            @Override
            public void onChanged(@Nullable SurveyVoteEntity surveyVote) {
                if (surveyVote != null) {
                    voteEntity = surveyVote;
                    displayContent();
                }
            }
        });
    }

    /**
     * Get the livedata observed value that indicate the state of loading.
     */
    public LiveData<ResourceBase> getInitialLoadingState() {
        return initialLoadingState;
    }

    public LiveData<User> getUser() {
        return userLiveData;
    }

    /**
     * Try to vote for a survey option choice
     *
     * @param option   the option that has been selected
     * @param position the position of this option
     */
    public void voteForSurvey(SurveyOption option, int position) {
        // Without content or an option, nothing is sent and no loading state is posted.
        if (content != null && option != null) {
            // Sends the option's list position, not its key; the key is used only for the local
            // vote record.
            final LiveData<ResourceBase<String>> voteResultLiveData = contentRepository.sendSurveyVoteForContent(content.getKey(),
                    position);
            // Each call adds a new source, so repeated taps each get their own relay until their
            // result is final.
            surveyVoteLiveData.addSource(voteResultLiveData, new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> bodyResource) {
                    if (bodyResource != null) {
                        if (bodyResource.isFinal()) {
                            // Detached as soon as the state is final, so no later states of this
                            // request are relayed; the final state itself is still posted below.
                            surveyVoteLiveData.removeSource(voteResultLiveData);
                        }
                        // The option's count is raised before any redraw, so later percentages
                        // include this vote. With counts 1 and 2 and the vote going to the first,
                        // the shares go from 33 and 66 to 50 and 50.
                        if (bodyResource.isSuccess()) {
                            // The reply carries no counts: the shown option counts the vote itself.
                            option.numberOfVotesReceived++;
                            Date date = new Date();
                            SurveyVoteEntity options = new SurveyVoteEntity(content.getKey(), option.getKey(), date);
                            // Records the vote with the current time; the second argument is that
                            // time shifted by minus one day through DateUtils.addDaysToDate.
                            contentRepository.setSurveyVoteForContent(options, DateUtils.addDaysToDate(date, -1));
                        }
                        // postValue delivers later on the main thread, where the
                        // surveyVoteLiveData source redraws the list on final success.
                        surveyVoteLiveData.postValue(bodyResource);
                    }
                    // Posted outside the null check, so a null response also reaches the
                    // fragment's loading-state observer.
                    initialLoadingState.postValue(bodyResource);
                }
            });
        }
    }

    /**
     * Add the survey item to the displayable list when the content is a survey.
     */
    @Override
    public void addSpecificityOfContent(List<NativeItem> displayableList) {
        SurveyItem item;
        // Content that is not a Survey adds nothing to the list.
        if (getContent() != null && getContent() instanceof Survey) {
            // Most flags are copied from the survey. The restricted flag is true only when the
            // survey requires authentication and no user is stored, and hasAlreadyVoted is true
            // once voteEntity is set.
            Survey survey = (Survey) getContent();
            // Only manage survey
            item = new SurveyItem(survey.isOpened(), survey.isRestrictedToAuthenticatedUsers() && user == null, survey.shouldDisplayResults(),
                    voteEntity != null, getTotalNumberOfVotes(), convertOptions(survey.getOptions()));
            displayableList.add(item);
        }
    }

    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        return false;
    }

    private List<OptionItem> convertOptions(List<SurveyOption> options) {
        List<OptionItem> optionItems = new ArrayList<>();
        // A null or empty option list gives an empty list.
        if (options != null && options.size() > 0) {
            int total = getTotalNumberOfVotes();
            for (SurveyOption option : options) {
                // Percentages are truncated, not rounded: votes of 1 and 2 out of 3 give 33 and
                // 66, summing to 99. A zero total gives 0 for every option instead of dividing by
                // zero.
                optionItems.add(new OptionItem(option, (total == 0) ? 0 : (int) (option.getNumberOfVotesReceived() * 100f / total)));
            }
        }
        return optionItems;
    }

    /**
     * Sums the vote counts of all options of the current content, returning 0 when it is not a
     * Survey or has no options.
     */
    private int getTotalNumberOfVotes() {
        int total = 0;
        if (content != null && content instanceof Survey) {
            Survey survey = (Survey) content;
            if (survey.getOptions() != null && survey.getOptions().size() > 0) {
                for (SurveyOption option : survey.getOptions()) {
                    total += option.getNumberOfVotesReceived();
                }
            }
        }
        return total;
    }

    /**
     * Remove the sources observed by the item list
     */
    @Override
    public void onCleared() {
        // Detaches the vote-related mediator sources before the superclass cleanup.
        if (liveData != null) {
            nativeItemListLiveData.removeSource(liveData);
        }
        if (votedSurveyLiveData != null) {
            nativeItemListLiveData.removeSource(votedSurveyLiveData);
        }
        if (surveyVoteLiveData != null) {
            nativeItemListLiveData.removeSource(surveyVoteLiveData);
        }
        super.onCleared();
    }

    /**
     * Tag the related content opening
     *
     * @param contentLight the further content displayed
     */
    @Override
    public void tagRelatedContentOpening(ContentLight contentLight) {
    }

    /**
     * Item that transports the information to be displayed in the survey view
     */
    public static class SurveyItem extends NativeItem {

        public final boolean isOpened;
        public final boolean isRestrictedToAuthenticatedUsers;
        public final boolean shouldDisplayResults;
        public final boolean hasAlreadyVoted;
        /**
         * Total votes across all options, as summed by getTotalNumberOfVotes when the item was
         * built.
         */
        public final int numberOfVotes;
        /**
         * One OptionItem per survey option, in survey order, with truncated percentages.
         */
        public final List<OptionItem> options;

        private SurveyItem(boolean isOpened, boolean isRestrictedToAuthenticatedUsers, boolean shouldDisplayResults, boolean hasAlreadyVoted,
                int numberOfVotes, List<OptionItem> options) {
            super();
            this.isOpened = isOpened;
            this.isRestrictedToAuthenticatedUsers = isRestrictedToAuthenticatedUsers;
            this.shouldDisplayResults = shouldDisplayResults;
            this.hasAlreadyVoted = hasAlreadyVoted;
            this.numberOfVotes = numberOfVotes;
            this.options = options;
        }

        /**
         * Check is the current item equals another item
         */
        @Override
        public boolean areContentsTheSame(NativeItem oldItem) {
            boolean areTheSame = false;
            if (oldItem instanceof SurveyItem) {
                SurveyItem item = (SurveyItem) oldItem;
                // Check options
                boolean areOptionsTheSame = !(options.isEmpty() && item.options.isEmpty()) && options.size() == item.options.size();
                // This is false when both option lists are empty or their sizes differ, so an item
                // without options is always treated as changed.
                if (areOptionsTheSame) {
                    // Old options are looked up by SurveyOption equality only; percentages are not
                    // compared here, so vote changes show through numberOfVotes below.
                    for (OptionItem option : item.options) {
                        if (!option.equals(options.get(options.indexOf(option)))) {
                            return false;
                        }
                    }
                    // Vote total, voted state, open state, restriction and result flags must all
                    // match as well.
                    areTheSame = this.isOpened == item.isOpened && this.isRestrictedToAuthenticatedUsers == item.isRestrictedToAuthenticatedUsers
                            && this.shouldDisplayResults == item.shouldDisplayResults && options.size() == item.options.size()
                            && numberOfVotes == item.numberOfVotes && hasAlreadyVoted == item.hasAlreadyVoted;
                }
            } else {
                // Items that are not SurveyItem use the base comparison.
                areTheSame = super.areContentsTheSame(oldItem);
            }
            return areTheSame;
        }
    }

    /**
     * Facility to create a new instance of survey view model
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final ZoomRepository zoomRepository;
        public final UserRepository userRepository;
        public final ContentBase content;
        public final List<ContentLight> contentList;
        public final ReadLaterHelper readLaterHelper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final SuggestionHelper suggestionHelper;
        public final UserPath path;

        /**
         * Takes repositories and helpers from the application once; create passes them, with the
         * content, list and path, to the private constructor.
         */
        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList, UserPath path) {
            contentRepository = application.getContentRepository();
            zoomRepository = application.getZoomRepository();
            userRepository = application.getUserRepository();
            readLaterHelper = application.getReadLaterHelper();
            this.content = content;
            this.contentList = contentList;
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = path;
        }

        @NonNull @Override @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a SurveyDetailFragmentViewModel.
            return (T) new SurveyDetailFragmentViewModel(contentRepository, zoomRepository, userRepository, content, contentList, readLaterHelper,
                    userCapabilitiesHelper, suggestionHelper, path);
        }
    }

}
