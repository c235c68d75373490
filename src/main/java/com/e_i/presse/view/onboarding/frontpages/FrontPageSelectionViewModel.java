/*
 * Supplies the front page selection screen with two lists fed from repositories: the front page
 * layouts, requested once when the view model is built, and city search results, requested again
 * on each search. Each load is a repository LiveData of Resource that is attached as a source of a
 * MediatorLiveData and detached once its status leaves LOADING. Only SUCCESS with non-null data is
 * posted, so a failed load leaves the previous value in place. The selected layout is read
 * straight from the screen layout repository and written back through setSelectedFrontPageLayout.
 * The constructor is private, so instances come only from the nested Factory.
 */
package com.e_i.presse.view.onboarding.frontpages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.CityRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;

import java.util.List;

/**
 * Viewmodel for HomeScreen related data
 *
 */
public class FrontPageSelectionViewModel extends ViewModel {

    public final ScreenLayoutRepository screenLayoutRepository;
    public final CityRepository cityRepository;

    public final MediatorLiveData<PagedList<City>> cityLiveData;
    public final MediatorLiveData<List<FrontPageLayout>> frontPagesLiveData;
    /**
     * Not a mediator: observers see whatever the repository's LiveData holds, with no filtering by
     * status.
     */
    public final LiveData<FrontPageLayout> selectedFrontPageLayout;

    public final boolean isInSettingsMode;

    /**
     * Needed because the view model constructor is private and takes arguments that the default
     * factory cannot supply; it reads both repositories from the application once, when the
     * factory is built.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ScreenLayoutRepository screenLayoutRepository;
        public final CityRepository cityRepository;
        public final boolean isInSettingsMode;

        public Factory(@NonNull BaseApplication application, boolean isInSettingsMode) {
            this.screenLayoutRepository = application.getScreenLayoutRepository();
            this.cityRepository = application.getCityRepository();
            this.isInSettingsMode = isInSettingsMode;
        }

        /**
         * modelClass is not checked; every call returns a new FrontPageSelectionViewModel cast to
         * T.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new FrontPageSelectionViewModel(screenLayoutRepository, cityRepository, isInSettingsMode);
        }
    }

    private FrontPageSelectionViewModel(ScreenLayoutRepository screenLayoutRepository, CityRepository cityRepository, boolean isInSettingsMode) {

        this.screenLayoutRepository = screenLayoutRepository;
        this.cityRepository = cityRepository;
        this.isInSettingsMode = isInSettingsMode;
        this.cityLiveData = new MediatorLiveData<>();
        this.frontPagesLiveData = new MediatorLiveData<>();
        this.selectedFrontPageLayout = screenLayoutRepository.getSelectedFrontPage();

        // Requesting the layouts here starts the load before any observer attaches.
        this.refreshLayouts();
    }

    private void refreshLayouts() {
        // The authentication state is read once, at construction; a later sign-in does not reload
        // the layouts, because refreshLayouts is only called from the constructor.
        final LiveData<Resource<List<FrontPageLayout>>> liveData = this.screenLayoutRepository.getFrontPages(SessionData.isUserAuthenticated());
        this.frontPagesLiveData.addSource(liveData, new Observer<Resource<List<FrontPageLayout>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<FrontPageLayout>> resource) {
                if (resource != null) {
                    // Detaching at the first non-LOADING state means each load delivers at most
                    // one final result. An ERROR detaches without posting, so the mediator keeps
                    // its previous value, which is null before any success.
                    if (resource.status != Status.LOADING) {
                        frontPagesLiveData.removeSource(liveData);
                    }

                    if (resource.status == Status.SUCCESS) {
                        if (resource.data != null) {
                            // postValue delivers later on the main thread, so
                            // getFrontPageLayoutListValue can still return the old list right
                            // after this callback runs.
                            FrontPageSelectionViewModel.this.frontPagesLiveData.postValue(resource.data);
                        }
                    }
                }
            }
        });
    }

    /**
     * The search still awaited, if any.
     */
    public LiveData<Resource<PagedList<City>>> citySearchLiveData;

    /**
     * Each call replaces the search still loading, so the list shows the answer to the last search.
     */
    public void searchForCities(String terms) {
        // removeSource does nothing if the earlier search already finished and detached itself, so
        // in effect this only drops a search that is still LOADING.
        if (this.citySearchLiveData != null) {
            this.cityLiveData.removeSource(this.citySearchLiveData);
        }
        final LiveData<Resource<PagedList<City>>> liveData = this.cityRepository.getCitiesForSearch(terms, SessionData.isUserAuthenticated());
        this.citySearchLiveData = liveData;
        this.cityLiveData.addSource(liveData, new Observer<Resource<PagedList<City>>>() {
            @Override
            public void onChanged(@Nullable Resource<PagedList<City>> resource) {
                if (resource != null) {
                    if (resource.status != Status.LOADING) {
                        cityLiveData.removeSource(liveData);
                    }

                    if (resource.status == Status.SUCCESS) {
                        if (resource.data != null) {
                            // Results replace the whole list; a search that fails or returns null
                            // data leaves the previous results on screen.
                            FrontPageSelectionViewModel.this.cityLiveData.postValue(resource.data);
                        }
                    }
                }
            }
        });
    }

    public LiveData<PagedList<City>> getCities() {
        return this.cityLiveData;
    }

    public LiveData<List<FrontPageLayout>> getFrontPageLayoutList() {
        return this.frontPagesLiveData;
    }

    /**
     * Returns null until the first successful load has been posted.
     */
    public List<FrontPageLayout> getFrontPageLayoutListValue() {
        return this.frontPagesLiveData.getValue();
    }

    public LiveData<FrontPageLayout> getSelectedFrontPage() {
        return this.selectedFrontPageLayout;
    }

    public boolean isInSettingsMode() {
        return this.isInSettingsMode;
    }

    public void setSelectedFrontPageLayout(FrontPageLayout frontPageLayout) {
        if(frontPageLayout != null) {
            // The analytics edition is recorded before the selection is stored; a null layout
            // changes neither.
            AnalyticsHelper.setUserEdition(frontPageLayout.getEdition());
            this.screenLayoutRepository.setSelectedFrontPage(frontPageLayout);
        }
    }

    /**
     * Example: for layouts [A, B(default), C(default)] the loop returns B, the first one marked
     * default. It returns null when no list has loaded yet or when no layout is marked default.
     */
    public FrontPageLayout getDefaultFrontPageLayout() {

        if(this.getFrontPageLayoutListValue() != null) {
            final List<FrontPageLayout> frontPageLayouts = this.getFrontPageLayoutListValue();

            for(FrontPageLayout frontPageLayout : frontPageLayouts) {
                if(frontPageLayout.isDefaultFrontPage()) {
                    return frontPageLayout;
                }
            }
        }

        return null;
    }
}
