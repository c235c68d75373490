/*
 * Drives the main home screen: the constructor starts several one-shot requests (app version
 * state, election configuration, automatic sign-in, notification models, rating campaign, timeline
 * count) and records the launch date, and each result is turned into a LiveData the activity
 * observes. Most requests are bridged with MediatorLiveData.addSource and detach themselves after
 * their first final result, so their observers only run while the activity observes the matching
 * getter. Sign-in and notification flows use observeForever instead and run regardless, which is
 * why onCleared removes them. Later calls from the UI decide the rating dialog, the election
 * dialog and how a tapped URL should be opened, reporting the latter as a Result tagged with a
 * Type.
 */
package com.e_i.presse.view.home;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ApplicationVersionRepository;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.RateRepository;
import com.e_i.presse.repository.TimelineRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ContentListDto;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.storage.database.entity.LaunchDateEntity;
import com.e_i.presse.utils.DeviceUtils;
import com.e_i.presse.view.utils.NavigationUtils;
import com.e_i.presse.webservice.user.ConnectionDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class MainActivityViewModel extends ViewModel {

    /**
     * The number of days to look back when counting the launches of the application
     */
    public static final int NUMBER_OF_DAYS_FOR_TWO_WEEKS = -14;

    /**
     * The number of days after which a postponed rating request is asked again
     */
    public static final int NUMBER_OF_DAYS_FOR_ONE_WEEK = -7;

    /**
     * The number of contents requested for the timeline
     */
    public static final int NUMBER_OF_CONTENTS = 50;

    /**
     * The dependency fields below are assigned once by the constructor, normally with instances
     * the Factory took from BaseApplication, and are not reassigned anywhere in this class.
     */
    public ReadLaterHelper readLaterHelper;

    public UserRepository userRepository;

    public ContentRepository contentRepository;

    public NotificationModelRepository notificationModelRepository;

    public RateRepository rateRepository;

    public UserCapabilitiesHelper userCapabilitiesHelper;

    public TimelineRepository timelineRepository;

    public ElectionRepository electionRepository;

    /**
     * Rating campaign received from the server
     */
    public RateCampaign rateCampaign;

    /**
     * Data to display the onBoarding if the application is launched for the first time
     */
    public MutableLiveData<Event<Boolean>> shouldDisplayOnBoardingLiveData;

    /**
     * Data concerning the rating of the app
     */
    public MediatorLiveData<Event<Boolean>> shouldDisplayAppreciateDialog;

    /**
     * Data that indicates if a recommendation to update the app should be displayed
     */
    public MediatorLiveData<Event<ApplicationVersionState>> versionStateLiveData;

    /**
     * Data concerning the availability of the services Google Play and Google Play services on the device
     */
    public LiveData<BaseApplication.PlayServicesState> playServicesStateOriginalLiveData;

    /**
     * Stays null when BaseApplication.getApplication() returned null during construction;
     * playServicesStateOriginalLiveData is set or left null together with it, which is what
     * onCleared relies on.
     */
    public MediatorLiveData<Event<BaseApplication.PlayServicesState>> playServicesStateLiveData;

    /**
     * Receives the outcome of checkUrl; each call posts one Event, either at once or after the
     * content lookups it starts reach a final state.
     */
    public MediatorLiveData<Event<Result>> urlChecker;

    /**
     * Number of timeline contents newer than the comparison date
     */
    public MediatorLiveData<Integer> timelineLiveData;

    /**
     * Data to indicate if the election dialog should be displayed
     */
    public MediatorLiveData<Event<Boolean>> shouldDisplayElectionDialog;

    /**
     * Synchronous copy of the last successfully loaded election configuration, read by checkUrl,
     * handleElectionCampaign and storeDisplayingOfElectionDialog; it stays null until that request
     * succeeds, which turns election URL detection and the election dialog off.
     */
    public ElectionConfiguration electionConfiguration;

    /**
     * Gets the election configuration only on success; a failed request posts nothing here.
     */
    public MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;

    /**
     * Kept as fields so onCleared can detach the observeForever observer; the retry path in
     * getConnectionObserver replaces both with a new request after the old observer has already
     * removed itself.
     */
    public LiveData<ResourceBase<ConnectionDto>> connectionLiveData;

    public Observer<ResourceBase<ConnectionDto>> connectionObserver;

    /**
     * Same pairing as the connection fields: the list request and its forever-observer, kept so
     * they can be detached in handleNotificationModelUpdate or onCleared.
     */
    public LiveData<ResourceBase<List<NotificationModel>>> notificationModels;

    public Observer<ResourceBase<List<NotificationModel>>> notificationObserver;

    /**
     * Collects the ViewModel's dependencies from the application at construction time and hands
     * them to create, which ViewModelProvider calls when no instance exists yet for the owner.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ReadLaterHelper readLaterHelper;

        public final ApplicationVersionRepository repository;

        public final boolean shouldOnBoardingBeDisplayed;

        public final ContentRepository contentRepository;

        public final UserRepository userRepository;

        public final NotificationModelRepository notificationModelRepository;

        public final RateRepository rateRepository;

        public final UserCapabilitiesHelper userCapabilitiesHelper;

        public final TimelineRepository timelineRepository;

        public final ElectionRepository electionRepository;

        /**
         * shouldOnBoardingBeDisplayed forces onboarding on when true; when false the stored and
         * session flags decide it in the ViewModel constructor.
         */
        public Factory(@NonNull BaseApplication application, boolean shouldOnBoardingBeDisplayed) {
            this.repository = application.getApplicationVersionRepository();
            this.shouldOnBoardingBeDisplayed = shouldOnBoardingBeDisplayed;
            this.contentRepository = application.getContentRepository();
            this.readLaterHelper = application.getReadLaterHelper();
            this.userRepository = application.getUserRepository();
            this.notificationModelRepository = application.getNotificationModelRepository();
            this.rateRepository = application.getRateRepository();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.timelineRepository = application.getTimelineRepository();
            this.electionRepository = application.getElectionRepository();
        }

        /**
         * modelClass is not consulted: the unchecked cast returns a MainActivityViewModel whatever
         * class is requested.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MainActivityViewModel(this.repository,
                    this.shouldOnBoardingBeDisplayed,
                    this.contentRepository,
                    this.userRepository,
                    this.notificationModelRepository,
                    this.rateRepository,
                    this.readLaterHelper,
                    this.userCapabilitiesHelper,
                    this.timelineRepository,
                    this.electionRepository);
        }
    }

    /**
     * The LiveData fields are created before the handle methods run, because those methods add
     * sources to them; urlChecker is created last, since none of the handlers touch it.
     */
    public MainActivityViewModel(@NonNull ApplicationVersionRepository repository, boolean shouldOnBoardingBeDisplayed,
                          ContentRepository contentRepository, UserRepository userRepository,
                          NotificationModelRepository notificationModelRepository, RateRepository rateRepository,
                          ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper,
                          TimelineRepository timelineRepository, ElectionRepository electionRepository) {
        this.contentRepository = contentRepository;
        this.readLaterHelper = readLaterHelper;
        this.userRepository = userRepository;
        this.notificationModelRepository = notificationModelRepository;
        this.rateRepository = rateRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.timelineRepository = timelineRepository;
        this.electionRepository = electionRepository;

        // Must exist before handleRatingCampaign adds its launch-count source to it.
        shouldDisplayAppreciateDialog = new MediatorLiveData<>();

        timelineLiveData = new MediatorLiveData<>();

        // postValue delivers the onboarding decision on the main thread later, wrapped in an
        // Event.
        shouldDisplayOnBoardingLiveData = new MutableLiveData<>();
        // Onboarding is shown when the caller forces it. Otherwise it takes the stored flag, the
        // first launch of this update, onboarding not yet shown in this session, and no
        // subscribed notification models all together.
        shouldDisplayOnBoardingLiveData.postValue(new Event<>(shouldOnBoardingBeDisplayed ||
                (ApplicationData.shouldOnBoardingBeDisplayed() &&
                        SessionData.isFirstLaunchOfUpdate() && !SessionData.onBoardingHasBeenDisplayed() &&
                        (notificationModelRepository.getSubscribedNotificationModelsValue().isEmpty()))));

        // Only fed by handleElectionCampaign, which the activity calls explicitly.
        shouldDisplayElectionDialog = new MediatorLiveData<>();

        electionConfigurationLiveData = new MediatorLiveData<>();

        // The version request is keyed on the app version, the OS release string and whether the
        // session is authenticated.
        versionStateLiveData = new MediatorLiveData<>();
        final LiveData<ApplicationVersionState> liveData = repository.getApplicationVersionState(
                ApplicationData.getApplicationVersion(),
                Build.VERSION.RELEASE,
                SessionData.isUserAuthenticated()
        );
        // Null emissions leave the source attached; the first non-null state detaches it, so at
        // most one version Event is ever posted.
        versionStateLiveData.addSource(liveData, new Observer<ApplicationVersionState>() {
            @Override
            public void onChanged(@Nullable ApplicationVersionState applicationVersionState) {
                if (applicationVersionState != null) {
                    versionStateLiveData.removeSource(liveData);
                    versionStateLiveData.postValue(new Event<>(applicationVersionState));
                }
            }
        });

        // Without an application instance the play-services fields stay null and
        // getPlayServicesStateLiveData returns null.
        if (BaseApplication.getApplication() != null) {
            playServicesStateOriginalLiveData = BaseApplication.getApplication().getPlayServicesState();

            playServicesStateLiveData = new MediatorLiveData<>();
            // Unlike the version state, this source stays attached, so every non-null change is
            // reposted as a new Event until onCleared removes it.
            playServicesStateLiveData.addSource(playServicesStateOriginalLiveData, new Observer<BaseApplication.PlayServicesState>() {
                @Override
                public void onChanged(@Nullable BaseApplication.PlayServicesState playServicesState) {
                    if (playServicesState != null) {
                        playServicesStateLiveData.postValue(new Event<>(playServicesState));
                    }
                }
            });
        }

        // storeLaunchDate writes this launch before handleRatingCampaign counts launches over the
        // same 14-day window.
        storeLaunchDate();
        handleElectionConfiguration();
        handleAutomaticConnection();
        handleNotificationModelUpdate();
        handleRatingCampaign();
        handleTimelineNumberOfContent();

        urlChecker = new MediatorLiveData<>();
    }

    /**
     * Signs in with the email and password kept in storage, passing retry=false so a failure ends
     * in logout instead of another attempt.
     */
    private void autoConnectWithLocalIdentifiers() {
        final String userEmail = userRepository.getUserEmailStorage();
        final String userPassword = userRepository.getUserPasswordStorage();

        if (!StringUtils.isEmpty(userEmail) && !StringUtils.isEmpty(userPassword)) {
            connectionLiveData = userRepository.connectUser(userEmail, userPassword, false);
            connectionObserver = getConnectionObserver(connectionLiveData, false);

            // observeForever needs no lifecycle owner; the observer removes itself on the first
            // final result, or onCleared removes it.
            connectionLiveData.observeForever(connectionObserver);
        } else if (DeviceUtils.isUserConnected()) {
            userRepository.logoutUser();
        }
    }

    /**
     * Create a Uri object from a url whatever the url is absolute or not
     *
     * @param url A string that represents a url
     * @return A Uri that represents the url
     */
    public static Uri buildUriFromUrl(String url) {
        // Null or empty input returns null, which checkUrl treats as "no relative URL".
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                url = "http:" + url;
                return Uri.parse(url);
            } else if (url.startsWith("/")) {
                return Uri.parse(url);
            } else {
                Uri uri = Uri.parse(url);
                if (uri.isRelative()) {
                    url = "http://" + url;
                    return Uri.parse(url);
                } else {
                    return uri;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the date after which timeline contents are counted: the last timeline display date
     * if it is later than today's midnight, otherwise today's midnight
     *
     * @return The comparison date
     */
    private Date getComparisonDate() {
        // Example: if the timeline was last shown earlier today, that moment is returned; if it
        // was shown yesterday or never (null), today's midnight is returned.
        final Date date = timelineRepository.getTimelineDisplayDate();
        final Date today = DateUtils.getMidnightDate(new Date());
        if (date != null && date.after(today)) {
            return date;
        }
        return today;
    }

    /**
     * retry is true only for the automatic-connection path; on failure it falls back to
     * autoConnectWithLocalIdentifiers, which uses retry=false, so there is at most one fallback
     * attempt.
     */
    private Observer<ResourceBase<ConnectionDto>> getConnectionObserver(final LiveData<ResourceBase<ConnectionDto>> liveData,
                                                                        final boolean retry) {
        return new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> resourceBase) {
                // Loading and other non-final states are ignored; the observer detaches itself on
                // the first final state so it handles one result only.
                if (resourceBase != null && resourceBase.isFinal()) {
                    liveData.removeObserver(this);

                    if (resourceBase.isSuccess()) {
                        ConnectionDto connectionDto = resourceBase.getData();

                        // A successful call without data or without validated CGU still logs the
                        // user out.
                        if (connectionDto != null && connectionDto.hasValidatedCGU) {
                            userRepository.setCurrentUser(connectionDto.user);
                            // Read-later contents are synchronized only after the current user has
                            // been set.
                            readLaterHelper.synchronizeReadLaterContents();
                            userRepository.setIsUserAnonymous(connectionDto.isAnonymous);
                        } else {
                            userRepository.logoutUser();
                        }

                        // Capabilities are invalidated after every successful call, whether it
                        // signed the user in or out.
                        userCapabilitiesHelper.invalidate();
                    } else if (resourceBase.isError() || resourceBase.isNoData() || resourceBase.isNetworkError()) {
                        // Error, no-data and network-error results all count as failures here.
                        if (retry) {
                            autoConnectWithLocalIdentifiers();
                        } else {
                            // The cast assumes an error resource is a ResourceError; the stored
                            // password is cleared for every return code except 522 and 525, and
                            // the user is logged out in each failure case.
                            if (resourceBase.isError() && shouldDeleteUserPassword(((ResourceError<ConnectionDto>) resourceBase).returnCode)) {
                                userRepository.setUserPassword("");
                            }
                            userRepository.logoutUser();
                        }
                    }
                }
            }
        };
    }

    /**
     * A device already marked as connected reuses its session through autoConnect; otherwise the
     * stored credentials are tried.
     */
    private void handleAutomaticConnection() {
        if (DeviceUtils.isUserConnected()) {
            connectionLiveData = userRepository.autoConnect(SessionData.isUserAuthenticated());
            connectionObserver = getConnectionObserver(connectionLiveData, true);

            connectionLiveData.observeForever(connectionObserver);
        } else {
            autoConnectWithLocalIdentifiers();
        }
    }

    /**
     * One-shot: LOADING is ignored and any other status detaches the source, but only SUCCESS
     * publishes a configuration.
     */
    private void handleElectionConfiguration() {
        final LiveData<Resource<ElectionConfiguration>> liveData = electionRepository.getElectionConfiguration();
        electionConfigurationLiveData.addSource(liveData, new Observer<Resource<ElectionConfiguration>>() {
            @Override
            public void onChanged(@Nullable Resource<ElectionConfiguration> electionConfigurationResource) {
                if (electionConfigurationResource != null && electionConfigurationResource.status != Status.LOADING) {
                    electionConfigurationLiveData.removeSource(liveData);

                    if (electionConfigurationResource.status == Status.SUCCESS) {
                        // The field is set synchronously on the next line, while postValue
                        // dispatches later, so observers of this LiveData can already read
                        // getElectionConfigurationValue.
                        electionConfigurationLiveData.postValue(electionConfigurationResource.data);
                        electionConfiguration = electionConfigurationResource.data;
                    }
                }
            }
        });
    }

    /**
     * Removes the previous request's observer before starting a new one; on the first call from
     * the constructor both fields are still null.
     */
    private void handleNotificationModelUpdate() {
        if (notificationObserver != null && notificationModels != null) {
            notificationModels.removeObserver(notificationObserver);
        }

        this.notificationModels = notificationModelRepository.getNotificationModels(
                SessionData.isUserAuthenticated()
        );

        notificationObserver = new Observer<ResourceBase<List<NotificationModel>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<NotificationModel>> resourceBase) {
                if (resourceBase != null && resourceBase.isFinal()) {
                    notificationModels.removeObserver(this);

                    // Only a successful, non-empty list is acted upon; anything else leaves
                    // subscriptions untouched.
                    if (resourceBase.isSuccess() && resourceBase.getData() != null && resourceBase.getData().size() > 0) {
                        final List<NotificationModel> notificationModelList = resourceBase.getData();
                        NotificationModel primaryNotificationModel = null;
                        // The first model flagged as primary is chosen; without one nothing is
                        // subscribed.
                        for (final NotificationModel notificationModel : notificationModelList) {
                            if (notificationModel.isPrimary()) {
                                primaryNotificationModel = notificationModel;
                                break;
                            }
                        }

                        if (primaryNotificationModel != null) {
                            final List<NotificationModel> notificationModelsToSubscribe = new ArrayList<NotificationModel>();
                            List<NotificationModel> notificationModelsSubscribed = notificationModelRepository.getSubscribedNotificationModelsValue();

                            // Keeps the user's subscriptions that still exist on the server and
                            // adds the primary one. Example: subscribed {A, B}, server list {B, C}
                            // with C primary, gives {B, C}. With no current subscriptions the list
                            // stays empty and the primary is not added. contains depends on
                            // NotificationModel.equals.
                            if (notificationModelsSubscribed != null && notificationModelsSubscribed.size() > 0) {
                                for (final NotificationModel notificationModel : notificationModelsSubscribed) {
                                    if (notificationModelList.contains(notificationModel)) {
                                        notificationModelsToSubscribe.add(notificationModel);
                                    }
                                }

                                if (!notificationModelsToSubscribe.contains(primaryNotificationModel)) {
                                    notificationModelsToSubscribe.add(primaryNotificationModel);
                                }
                            }

                            OneSignalHelper.handleUserSubscription(notificationModelsToSubscribe);
                        }
                    }
                }
            }
        };

        notificationModels.observeForever(notificationObserver);
    }

    /**
     * Counts launches since 14 days ago; from 4 launches on it fetches the rating campaign,
     * sending the locally stored campaign id or "" when none is stored. Success only fills the
     * rateCampaign field; the dialog is decided later by checkCampaign.
     */
    private void handleRatingCampaign() {
        final LiveData<Integer> liveData = rateRepository.getNumberOfLaunch(DateUtils.addDaysToDate(new Date(), NUMBER_OF_DAYS_FOR_TWO_WEEKS));

        // shouldAppreciateDialogBeDisplayed() returns the same mediator as
        // shouldDisplayAppreciateDialog, so this addSource and the removeSource below act on one
        // object.
        shouldAppreciateDialogBeDisplayed().addSource(liveData, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    shouldDisplayAppreciateDialog.removeSource(liveData);

                    // Example: 3 launches in the window do nothing; 4 or more trigger the campaign
                    // request.
                    if (integer >= 4) {
                        final RateCampaign rateCampaignLocal = rateRepository.loadLastCampaign();

                        // This local shadows the launch-count liveData, so the removeSource inside
                        // the inner observer detaches the campaign request.
                        final LiveData<ResourceBase<RateCampaign>> liveData = rateRepository.getRatingCampaign(
                                rateCampaignLocal != null ? rateCampaignLocal.getCampaignId() : "",
                                SessionData.isUserAuthenticated()
                        );
                        shouldDisplayAppreciateDialog.addSource(liveData, new Observer<ResourceBase<RateCampaign>>() {
                            @Override
                            public void onChanged(@Nullable ResourceBase<RateCampaign> resourceBase) {
                                if (resourceBase != null && resourceBase.isFinal()) {
                                    shouldDisplayAppreciateDialog.removeSource(liveData);

                                    final RateCampaign rateCampaign = resourceBase.getData();
                                    if (resourceBase.isSuccess() && rateCampaign != null) {
                                        MainActivityViewModel.this.rateCampaign = rateCampaign;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fetches the latest live-news contents and posts how many are newer than getComparisonDate.
     * Example: comparison date is today's midnight and 7 of the 50 returned items are dated after
     * it, so 7 is posted and now is saved as the new timeline date.
     */
    private void handleTimelineNumberOfContent() {
        final LiveData<ResourceBase<ContentListDto>> liveData = contentRepository
                .getContents(ApplicationData.getLiveNewsKeywordRelativeUrl(), NUMBER_OF_CONTENTS, SessionData.isUserAuthenticated());
        timelineLiveData.addSource(liveData, new Observer<ResourceBase<ContentListDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ContentListDto> contentListDtoResourceBase) {
                if (contentListDtoResourceBase != null && contentListDtoResourceBase.isFinal()) {
                    timelineLiveData.removeSource(liveData);

                    final ContentListDto contentListDto = contentListDtoResourceBase.getData();

                    if (contentListDtoResourceBase.isSuccess() && contentListDto != null) {
                        final List<ContentLight> contentLightList = contentListDto.contents;

                        // A successful but empty list posts nothing and leaves the stored timeline
                        // date as it was.
                        if (contentLightList != null && !contentLightList.isEmpty()) {
                            int number = 0;
                            // The comparison date is read before saveTimelineDate below; reversing
                            // the order would compare against the current time and count almost
                            // nothing.
                            final Date date = getComparisonDate();
                            for (final ContentLight contentLight : contentLightList) {
                                if (contentLight.getDate().after(date)) {
                                    number++;
                                }
                            }
                            timelineRepository.saveTimelineDate(new Date());
                            timelineLiveData.postValue(number);
                        }
                    } else {
                        // Failure or missing data posts null, so observers must handle a null
                        // count.
                        timelineLiveData.postValue(null);
                    }
                }
            }
        });
    }

    /**
     * Records this launch with the same 14-day cutoff that handleRatingCampaign counts from.
     */
    private void storeLaunchDate() {
        rateRepository.saveLaunchDate(new LaunchDateEntity(new Date()), DateUtils.addDaysToDate(new Date(), NUMBER_OF_DAYS_FOR_TWO_WEEKS));
    }

    /**
     * Returns false only for codes 522 and 525 and true for all other codes.
     */
    private boolean shouldDeleteUserPassword(int returnCode) {
        return !(returnCode == 522 || returnCode == 525);
    }

    /**
     * Null is ignored; otherwise the change is delegated to readLaterHelper.
     */
    public void addOrRemoveContentToList(ContentLight contentLight) {
        if (contentLight != null) {
            readLaterHelper.addOrRemoveContent(contentLight);
        }
    }

    /**
     * Two ways to show the rating dialog. First, a campaign fetched from the server that differs
     * from the stored one, or was not displayed yet, is shown and saved with its id and true.
     * Otherwise a stored reminder date older than one week shows it again. Example: remindLater
     * was pressed 8 days ago, so the asking date is before today minus 7 days and the dialog is
     * posted; after 6 days it is not.
     */
    public void checkCampaign() {
        final RateCampaign rateCampaignLocal = rateRepository.loadLastCampaign();
        final Date dateToCheck = DateUtils.addDaysToDate(new Date(), NUMBER_OF_DAYS_FOR_ONE_WEEK);

        // rateCampaign stays null until handleRatingCampaign's request succeeds, so the first
        // branch needs at least 4 recent launches; the comparison uses RateCampaign.equals.
        if (rateCampaign != null &&
                (rateCampaignLocal == null || !rateCampaignLocal.equals(rateCampaign) || !rateCampaignLocal.hasBeenDisplayed())) {
            shouldDisplayAppreciateDialog.postValue(new Event<>(true));
            rateRepository.saveCampaign(new RateCampaign(rateCampaign.getCampaignId(), true));
        } else if (rateCampaignLocal != null && rateCampaignLocal.getAskingDate() != null && rateCampaignLocal.getAskingDate().before(dateToCheck)) {
            shouldDisplayAppreciateDialog.postValue(new Event<>(true));
        }
    }

    /**
     * Sorts a URL into one of the Type outcomes. A relative URL, or an address of the website
     * reduced to its relative part, is checked against the election regex, then looked up as a
     * content, then as a list; if both lookups fail the URL is treated as external. A URL that
     * gives no relative part is either a deep link of the app (NONE) or external.
     */
    public void checkUrl(final String url) {
        final Uri uri = buildUriFromUrl(url);
        final String relativeUrl;

        if (uri != null && uri.isRelative()) {
            relativeUrl = uri.toString();
        } else if (NavigationUtils.isUrlOfWebsite(url)) {
            relativeUrl = NavigationUtils.getRelativeUrl(url);
        } else {
            relativeUrl = null;
        }

        // The external fallback carries the normalized Uri text, or the raw url when it could not
        // be parsed.
        final Result externalResult = new Result<String>(Type.EXTERNAL, (uri == null) ? url : uri.toString());

        boolean isElectionUrl = false;

        if (!StringUtils.isEmpty(relativeUrl)) {
            // find matches the election regex anywhere in the relative URL, not only as a whole.
            if (electionConfiguration != null && !StringUtils.isEmpty(electionConfiguration.getRegex()) &&
                    Pattern.compile(electionConfiguration.getRegex()).matcher(relativeUrl).find()) {
                isElectionUrl = true;
            }

            if (!isElectionUrl) {
                final LiveData<ResourceBase<ContentBase>> liveData = contentRepository.getContent(relativeUrl);

                urlChecker.addSource(liveData, new Observer<ResourceBase<ContentBase>>() {
                    @Override
                    public void onChanged(@Nullable ResourceBase<ContentBase> resourceBase) {
                        if (resourceBase != null && resourceBase.isFinal()) {
                            urlChecker.removeSource(liveData);
                            if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                                final ContentBase contentBase = resourceBase.getData();

                                // Builds a light content from the fields ContentBase provides,
                                // passing null or false for the rest.
                                ContentLight contentLight = new ContentLight(contentBase.getKey(), contentBase.getRelativeUrl(),
                                        contentBase.getTitle(), contentBase.getHeadline(), null, null, null, null,
                                        contentBase.getNumberOfViews(), false, null, contentBase.getMainKeyword(), contentBase.getKeywords());

                                Result<ContentLight> result = new Result<>(Type.CONTENT, contentLight);

                                urlChecker.postValue(new Event<>(result));
                            } else {
                                // Fallback lookup when the URL is not a single content: the same
                                // relative URL is requested as a content list, and this local
                                // shadows the outer liveData so the inner removeSource detaches
                                // the list request.
                                final LiveData<ResourceBase<ContentListDto>> liveData = contentRepository.getContents(relativeUrl,
                                        SessionData.isUserAuthenticated());
                                urlChecker.addSource(liveData, new Observer<ResourceBase<ContentListDto>>() {
                                    @Override
                                    public void onChanged(@Nullable ResourceBase<ContentListDto> resourceBase) {
                                        if (resourceBase != null && resourceBase.isFinal()) {
                                            urlChecker.removeSource(liveData);
                                            if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                                                // Only the relative URL is needed to open the list,
                                                // so the title is empty and the other fields are
                                                // null.
                                                final MenuListContent menuListContent = new MenuListContent(
                                                        "",
                                                        null,
                                                        null,
                                                        relativeUrl
                                                );
                                                final Result<MenuListContent> result1 = new Result<>(Type.LIST, menuListContent);
                                                urlChecker.postValue(new Event<>(result1));
                                            } else {
                                                urlChecker.postValue(new Event<>(externalResult));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                // An election URL keeps the original text; when it has no "/app", each
                // "/politique" becomes "/app/politique".
                final Result<String> result = new Result<>(Type.ELECTION, !url.contains("/app") ? url.replace("/politique", "/app/politique") : url);
                urlChecker.postValue(new Event<>(result));
            }
        } else if (NavigationUtils.isDeepLinkOfApp(uri)) {
            // NONE carries null content, which the observer must handle.
            urlChecker.postValue(new Event<>(new Result<>(Type.NONE, null)));
        } else {
            urlChecker.postValue(new Event<>(externalResult));
        }
    }

    public LiveData<ElectionConfiguration> getElectionConfiguration() {
        return electionConfigurationLiveData;
    }

    public ElectionConfiguration getElectionConfigurationValue() {
        return electionConfiguration;
    }

    /**
     * May return null when the application instance was missing at construction.
     */
    public LiveData<Event<BaseApplication.PlayServicesState>> getPlayServicesStateLiveData() {
        return playServicesStateLiveData;
    }

    public LiveData<Integer> getTimelineLiveData() {
        return timelineLiveData;
    }

    public LiveData<Event<Result>> getUrlResult() {
        return urlChecker;
    }

    public LiveData<Event<ApplicationVersionState>> getVersionState() {
        return versionStateLiveData;
    }

    /**
     * Always posts an Event, true only when the configuration has loaded, the given campaign key
     * differs from the cached one (or none is cached), this is not the first launch and the user
     * has no election subscriptions. Example: cached key equals campaignKey, so false is posted.
     */
    public void handleElectionCampaign(String campaignKey) {
        String campaignKeyInCache = electionRepository.getPopupCampaignKeyValue();
        shouldDisplayElectionDialog.postValue(new Event<>(
                electionConfiguration != null && (campaignKeyInCache == null || !campaignKeyInCache.equals(campaignKey)) &&
                        !SessionData.isFirstLaunch() && electionRepository.getSubscriptionListValue().isEmpty()
        ));
    }

    /**
     * Clears a pending reminder date on the stored campaign so checkCampaign's one-week branch no
     * longer fires; nothing is saved when no date is set.
     */
    public void handleUserActionOnInitialRating(boolean sentRate) {
        final RateCampaign rateCampaignLocal = rateRepository.loadLastCampaign();
        if (rateCampaignLocal != null && rateCampaignLocal.getAskingDate() != null) {
            rateCampaignLocal.setAskingDate(null);
            rateRepository.saveCampaign(rateCampaignLocal);
        }
    }

    /**
     * Only the forever-observers and the play-services source need removing here; every other
     * source detaches itself after its final result. Removing an observer that already removed
     * itself has no effect.
     */
    @Override
    public void onCleared() {
        if (playServicesStateOriginalLiveData != null) {
            playServicesStateLiveData.removeSource(playServicesStateOriginalLiveData);
        }

        if (connectionLiveData != null) {
            connectionLiveData.removeObserver(connectionObserver);
        }

        if (notificationModels != null) {
            notificationModels.removeObserver(notificationObserver);
        }

        super.onCleared();
    }

    /**
     * Switches the stored reminder: the first press stores now as the asking date, and a press
     * while a date is pending clears it, which is tagged as declining to rate. Example: after a
     * week checkCampaign shows the dialog again, and pressing this a second time clears the date.
     */
    public void remindLater() {
        final RateCampaign rateCampaignLocal = rateRepository.loadLastCampaign();

        if (rateCampaignLocal != null) {
            if (rateCampaignLocal.getAskingDate() == null) {
                rateCampaignLocal.setAskingDate(new Date());
                rateRepository.saveCampaign(rateCampaignLocal);

                AnalyticsHelper.tagClickOnRemindMeLater();
            } else {
                rateCampaignLocal.setAskingDate(null);
                rateRepository.saveCampaign(rateCampaignLocal);

                AnalyticsHelper.tagClickOnDontRateAppButton();
            }
        }
    }

    public boolean shouldAdsBeDisplayed() {
        return userCapabilitiesHelper.shouldAdsBeDisplayed();
    }

    /**
     * Returns the mutable mediator itself; handleRatingCampaign uses it to add its source.
     */
    public MediatorLiveData<Event<Boolean>> shouldAppreciateDialogBeDisplayed() {
        return shouldDisplayAppreciateDialog;
    }

    public LiveData<Event<Boolean>> shouldElectionDialogBeDisplayed() {
        return shouldDisplayElectionDialog;
    }

    public LiveData<Event<Boolean>> shouldOnBoardingBeDisplayed() {
        return shouldDisplayOnBoardingLiveData;
    }

    /**
     * Requires electionConfiguration to be non-null, which handleElectionCampaign only reports
     * true when it is.
     */
    public void storeDisplayingOfElectionDialog() {
        electionRepository.storeDisplayingOfElectionPopUp(electionConfiguration.getPopupCampaignKey());
    }

    /**
     * Same as the ContentLight overload, for a full content; null is ignored.
     */
    public void addOrRemoveContentToList(ContentBase contentBase) {
        if (contentBase != null) {
            readLaterHelper.addOrRemoveContent(contentBase);
        }
    }

    /**
     * An inner class, so each Result is bound to this ViewModel instance; checkUrl is the only
     * place in this class that creates one.
     */
    public class Result<T> {

        public T content;

        public Type type;

        public Result(Type type, T content) {
            this.type = type;
            this.content = content;
        }

        public T getContent() {
            return content;
        }

        public Type getType() {
            return type;
        }
    }

    /**
     * Content carried per type in checkUrl: CONTENT a ContentLight, LIST a MenuListContent,
     * EXTERNAL and ELECTION a URL string, NONE null.
     */
    public enum Type {
        CONTENT,
        LIST,
        EXTERNAL,
        ELECTION,
        NONE
    }
}
