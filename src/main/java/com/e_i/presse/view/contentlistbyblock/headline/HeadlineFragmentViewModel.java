/*
 * Feeds the headline list with paged blocks of the selected front page. On creation it loads the
 * available front pages and checks whether the stored selection is among them, which decides
 * whether onboarding is requested. It also watches the selected front page so that a change raises
 * an event, and fetches the election configuration once, refreshing the list when it arrives. Each
 * load is a one-shot source on a MediatorLiveData that removes itself on the first result that is
 * not LOADING. The paged data source factory takes the selected page, session flags, ad settings
 * and the election configuration.
 */
package com.e_i.presse.view.contentlistbyblock.headline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ScreenLayoutDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListByBlockViewModelBase;

import java.util.List;

public class HeadlineFragmentViewModel extends PagedContentListByBlockViewModelBase {

    /**
     * Returned by getCacheDuration as the cache lifetime, in minutes.
     */
    public static final int CACHE_IN_MINUTES = 15; // 15 minutes

    public final UserCapabilitiesHelper userCapabilitiesHelper;
    public final AppExecutors appExecutors;

    /**
     * Last front page chosen through setSelectedFrontPageLiveData; compared against new repository
     * values to detect a change.
     */
    public FrontPageLayout selectedFrontPage;
    /**
     * Null until the election configuration loads successfully; createDataSource then passes it to
     * the data source.
     */
    public ElectionConfiguration electionConfiguration;

    public final LiveData<FrontPageLayout> selectedFrontPageLiveData;
    public final MediatorLiveData<Event<Boolean>> hasFrontPageLayoutChanged;
    public final MediatorLiveData<Event<Boolean>> shouldDisplayOnBoarding;

    @Override
    public Integer getCacheDuration() {
        return CACHE_IN_MINUTES;
    }

    @Override
    public int getPageSize() {
        return ApplicationData.getNumberOfContentsPerPage();
    }

    /**
     * Ads are enabled in the data source only when the capabilities helper allows them and the
     * session authorisation exists and reports isGoogleAuthorised. Unlike the factory built in the
     * constructor, this one passes the current electionConfiguration.
     */
    @Override
    public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource() {
        ScreenLayoutDataSource.Factory factory;
        factory = new ScreenLayoutDataSource.Factory(screenLayoutRepository.getSelectedFrontPageValue(), SessionData.isUserAuthenticated(),
                true, false, true, SessionData.getAdSpacing(), contentRepository, userCapabilitiesHelper.shouldAdsBeDisplayed()
                && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAuthorised(), TaboolaHelper.INSTANCE.isReady(), appExecutors, electionConfiguration);
        return factory;
    }

    @Override
    public void tagContentOpening(ContentLight contentLight) {
        // A null content is not tagged.
        if (contentLight != null) {
            AnalyticsHelper.ContentList.tagContentOpening(null, contentLight.getUrl(), true, false);
        }
    }

    /**
     * Override of super class method. Company specific.
     */
    @Override
    public void tagScreenViewInternal() {
        // The screen is tagged with the relative URL of the first KeywordBlockLayout among the
        // selected page's blocks. Nothing is tagged when there is no selected page, no blocks, or
        // no keyword block.
        ScreenLayout screenLayout = this.selectedFrontPage;
        if (screenLayout != null && screenLayout.getBlocks() != null && screenLayout.getBlocks().size() > 0) {
            KeywordBlockLayout blockLayoutBase = null;
            for (BlockLayoutBase item : screenLayout.getBlocks()) {
                if (item != null && item instanceof KeywordBlockLayout) {
                    blockLayoutBase = (KeywordBlockLayout) item;
                    break;
                }
            }
            if (blockLayoutBase != null) {
                AnalyticsHelper.tagMainListScreen(blockLayoutBase.getRelativeUrl(), getDimensions(), this.selectedFrontPage.getTitle());
            }
        }
    }

    private HeadlineFragmentViewModel(ContentRepository contentRepository, final ScreenLayoutRepository screenLayoutRepository,
                                      final AppExecutors appExecutors, ReadLaterHelper readLaterHelper, final UserCapabilitiesHelper userCapabilitiesHelper, ElectionRepository electionRepository) {
        // This function builds a data source factory with the same settings as createDataSource,
        // except that the election configuration is always null.
        super(contentRepository, screenLayoutRepository,
                new androidx.arch.core.util.Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>>() {
                    public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> apply(Void aVoid) {
                        ScreenLayoutDataSource.Factory factory;
                        boolean shouldDisplayAds = userCapabilitiesHelper.shouldAdsBeDisplayed();
                        factory = new ScreenLayoutDataSource.Factory(screenLayoutRepository.getSelectedFrontPageValue(), SessionData.isUserAuthenticated(),
                                true, false, true, SessionData.getAdSpacing(), contentRepository, shouldDisplayAds && SessionData.getUserAuthorisation() != null
                                && SessionData.getUserAuthorisation().isGoogleAuthorised(),
                                TaboolaHelper.INSTANCE.isReady(), appExecutors, null);
                        return factory;
                    }
                }, appExecutors, readLaterHelper, electionRepository );
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.appExecutors = appExecutors;
        this.selectedFrontPageLiveData = screenLayoutRepository.getSelectedFrontPage();
        this.hasFrontPageLayoutChanged = new MediatorLiveData<>();
        this.shouldDisplayOnBoarding = new MediatorLiveData<>();
        // The mediators must be created above before these calls add sources to them. The election
        // fetch is started last and refreshes the list once it succeeds.
        hasFrontPageLayoutBeenModified();
        refreshLayouts(SessionData.isUserAuthenticated());
        handleElectionConfiguration();
    }

    private FrontPageLayout getSelectedFrontPageLayoutValue() {
        return screenLayoutRepository.getSelectedFrontPageValue();
    }

    private void handleElectionConfiguration() {
        // The source is added to the base class's pagedListLiveData, so it is only delivered while
        // that live data is observed.
        final LiveData liveData = electionRepository.getElectionConfiguration();
        pagedListLiveData.addSource(liveData, new Observer<Resource<ElectionConfiguration>>() {
            @Override
            public void onChanged(@Nullable Resource<ElectionConfiguration> electionConfigurationResource) {
                // LOADING results are skipped; the first other result detaches the source. On an
                // error the configuration stays null and nothing is refreshed.
                if (electionConfigurationResource != null && electionConfigurationResource.status != Status.LOADING) {
                    pagedListLiveData.removeSource(liveData);
                    if (electionConfigurationResource.status == Status.SUCCESS) {
                        electionConfiguration = electionConfigurationResource.data;
                        refresh(true, false);
                    }
                }
            }
        });
    }

    private void hasFrontPageLayoutBeenModified() {
        hasFrontPageLayoutChanged.addSource(selectedFrontPageLiveData, new Observer<FrontPageLayout>() {
            @Override
            public void onChanged(@Nullable FrontPageLayout frontPageLayout) {
                // Three cases. If a page was already chosen and the new value differs (including
                // null, since equals(null) is false), a change event is posted. If nothing was
                // chosen yet, the layouts are loaded. If the value is equal, the list is only
                // refreshed.
                if (selectedFrontPage != null && ! selectedFrontPage.equals(frontPageLayout)) {
                    hasFrontPageLayoutChanged.postValue(new Event<>(true));
                } else if (selectedFrontPage == null) {
                    refreshLayouts(SessionData.isUserAuthenticated());
                } else {
                    refresh(true, true);
                }
            }
        });
    }

    private void setSelectedFrontPageLiveData(FrontPageLayout frontPageLayout) {
        // A null layout is ignored, leaving the field, the repository and the analytics edition
        // unchanged.
        if (frontPageLayout != null) {
            this.selectedFrontPage = frontPageLayout;
            screenLayoutRepository.setSelectedFrontPage(frontPageLayout);
            AnalyticsHelper.setUserEdition(frontPageLayout.getEdition());
        }
    }

    @Override
    public void onCleared() {
        // Detaches the repository's front page live data before the base clears its own state.
        hasFrontPageLayoutChanged.removeSource(selectedFrontPageLiveData);
        super.onCleared();
    }

    /**
     * Get front page layout for authorised user or non authorised user, depending on the parameter.
     *
     * @param isUserAuthorised indicates which types of front pages to get.
     */
    public void refreshLayouts(boolean isUserAuthorised) {
        // Each call adds a new one-shot source, which removes itself once a non-LOADING result
        // arrives.
        final LiveData liveData = screenLayoutRepository.getFrontPages(isUserAuthorised);
        shouldDisplayOnBoarding.addSource(liveData, new Observer<Resource<List<FrontPageLayout>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<FrontPageLayout>> frontPageLayouts) {
                if (frontPageLayouts != null && frontPageLayouts.status != Status.LOADING) {
                    shouldDisplayOnBoarding.removeSource(liveData);
                    if (frontPageLayouts.status == Status.SUCCESS) {
                        // An error or an empty list posts nothing, so onboarding is neither shown
                        // nor dismissed.
                        if (frontPageLayouts.data != null && frontPageLayouts.data.size() > 0) {
                            List<FrontPageLayout> availableFrontPages = frontPageLayouts.data;
                            // This local variable shadows the field; the field changes only
                            // through setSelectedFrontPageLiveData.
                            FrontPageLayout selectedFrontPage = getSelectedFrontPageLayoutValue();
                            // The match uses equals, and the list's own instance is stored. For
                            // example, with pages [A, B] and B stored, index 1 selects the list's
                            // B and posts false; with no stored page or no match, true is posted
                            // so the fragment opens onboarding.
                            int itemIndex = availableFrontPages.indexOf(selectedFrontPage);
                            if (selectedFrontPage != null && itemIndex >= 0) {
                                FrontPageLayout frontPageLayout = availableFrontPages.get(itemIndex);
                                setSelectedFrontPageLiveData(frontPageLayout);
                                shouldDisplayOnBoarding.postValue(new Event<>(false));
                            } else {
                                shouldDisplayOnBoarding.postValue(new Event<>(true));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Exposed as read-only LiveData so only this class posts the change event.
     */
    public LiveData<Event<Boolean>> didFrontPageLayoutChanged() {
        return hasFrontPageLayoutChanged;
    }

    public LiveData<Event<Boolean>> shouldDisplayOnBoarding() {
        return shouldDisplayOnBoarding;
    }

    /**
     * Factory class extends PagedContentListByBlockViewModelBase.Factory.
     * Override create method.
     */
    public static class Factory extends PagedContentListByBlockViewModelBase.Factory {

        public Factory(@NonNull BaseApplication application) {
            super(application);
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked: this always builds a HeadlineFragmentViewModel from the
            // dependencies the base factory holds, cast unchecked to T.
            return (T) new HeadlineFragmentViewModel(contentRepository, screenLayoutRepository, appExecutors, readLaterHelper, userCapabilitiesHelper, electionRepository);
        }
    }
}
