/*
 * Loads the front-page layouts for onboarding and reports when loading has ended. The constructor
 * requests front pages for the current authentication state, and a MediatorLiveData watches that
 * resource: on any status other than LOADING it keeps the list if the load succeeded with data,
 * then posts true. The other getters return current repository values synchronously for the
 * activity's navigation checks. cityLiveData is created with no source in this class.
 */
package com.e_i.presse.view.onboarding;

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
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;

import java.util.List;

public class OnBoardingActivityViewModel extends ViewModel
{
    //----------------------------------------------------------------------------------------------
    //Repository
    //----------------------------------------------------------------------------------------------

    public final ScreenLayoutRepository screenLayoutRepository;

    public final NotificationModelRepository notificationModelRepository;

    //----------------------------------------------------------------------------------------------
    //MediatorLiveData
    //----------------------------------------------------------------------------------------------

    public final MediatorLiveData<PagedList<City>> cityLiveData;

    /**
     * Set to true once loading ends, whether it succeeded or not; nothing in this class sets it to
     * false.
     */
    public final MediatorLiveData<Boolean> isFrontPageListLoadedLiveData;

    //----------------------------------------------------------------------------------------------
    //Lists
    //----------------------------------------------------------------------------------------------

    public List<FrontPageLayout> frontPageLayoutList;

    //----------------------------------------------------------------------------------------------
    //Linked LiveData
    //----------------------------------------------------------------------------------------------

    public final LiveData<Resource<List<FrontPageLayout>>> frontPageListLiveData;

    //----------------------------------------------------------------------------------------------
    // PLH
    //----------------------------------------------------------------------------------------------

    public LiveData<PagedList<City>> getCities()
    {
        return cityLiveData;
    }

    public List<FrontPageLayout> getFrontPageLayoutList()
    {
        return frontPageLayoutList;
    }

    public List<NotificationModel> getNotificationsSubscribed()
    {
        // A snapshot of the current value, which may be null; it is not observed.
        return notificationModelRepository.getSubscribedNotificationModelsValue();
    }

    public FrontPageLayout getSelectedFrontPageLayout()
    {
        return screenLayoutRepository.getSelectedFrontPageValue();
    }

    public void setSelectedFrontPageLayout(FrontPageLayout frontPageLayout)
    {
        // A null layout is ignored, so an existing selection is never cleared here.
        if (frontPageLayout != null)
        {
            screenLayoutRepository.setSelectedFrontPage(frontPageLayout);
        }
    }

    public LiveData<Boolean> isFrontPageLayoutListLoaded()
    {
        return isFrontPageListLoadedLiveData;
    }

    @Override
    public void onCleared()
    {
        // Detaches the mediator from the repository LiveData when the view model is discarded.
        this.isFrontPageListLoadedLiveData.removeSource(this.frontPageListLiveData);

        super.onCleared();
    }

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------

    private OnBoardingActivityViewModel(ScreenLayoutRepository screenLayoutRepository,
                                        NotificationModelRepository notificationModelRepository)
    {
        this.screenLayoutRepository = screenLayoutRepository;
        this.notificationModelRepository = notificationModelRepository;

        this.cityLiveData = new MediatorLiveData<PagedList<City>>();

        this.isFrontPageListLoadedLiveData = new MediatorLiveData<Boolean>();

        // Stays null until a successful result arrives; the activity treats null as no choice to
        // offer.
        this.frontPageLayoutList = null;

        // Authentication is read once, so a later login does not trigger a new request from this
        // view model.
        this.frontPageListLiveData =
                screenLayoutRepository.getFrontPages(SessionData.isUserAuthenticated());

        // A MediatorLiveData observes its sources only while it has active observers itself, so
        // frontPageLayoutList is filled only while something, such as OnBoardingFragment, observes
        // isFrontPageLayoutListLoaded.
        this.isFrontPageListLoadedLiveData.addSource(this.frontPageListLiveData,
                new Observer<Resource<List<FrontPageLayout>>>()
                {
                    @Override
                    public void onChanged(
                            @Nullable Resource<List<FrontPageLayout>> listResource)
                    {
                        // An error still marks loading as finished, which enables the start
                        // button, but it leaves frontPageLayoutList unchanged.
                        if (listResource != null && listResource.status != Status.LOADING)
                        {
                            if (listResource.status == Status.SUCCESS &&
                                    listResource.data != null)
                            {
                                frontPageLayoutList = listResource.data;
                            }

                            // postValue can be called from any thread and delivers the value later
                            // on the main thread; several posts made before delivery collapse into
                            // the latest one.
                            isFrontPageListLoadedLiveData.postValue(true);
                        }
                    }
                });
    }

    /**
     * Same pattern as the other factory: the constructor arguments come from the application, and
     * the view model's private constructor is reachable only from here.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory
    {
        //------------------------------------------------------------------------------------------
        //Repository
        //------------------------------------------------------------------------------------------

        public final ScreenLayoutRepository screenLayoutRepository;

        public final NotificationModelRepository notificationModelRepository;

        //------------------------------------------------------------------------------------------
        //Constructor
        //------------------------------------------------------------------------------------------

        public Factory(@NonNull BaseApplication application)
        {
            this.screenLayoutRepository = application.getScreenLayoutRepository();

            this.notificationModelRepository = application.getNotificationModelRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
        {
            // modelClass is not checked; the factory always builds an OnBoardingActivityViewModel
            // and casts it to T without checking.
            return (T) new OnBoardingActivityViewModel(
                    this.screenLayoutRepository,
                    this.notificationModelRepository
            );
        }
    }
}
