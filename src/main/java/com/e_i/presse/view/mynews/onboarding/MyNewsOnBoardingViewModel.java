/*
 * Backs the keyword onboarding screen. It exposes the read-later count LiveData, obtained once
 * from ReadLaterHelper at construction, and forwards a chosen ScreenLayout to
 * ScreenLayoutRepository. The constructor is private, so instances are created only through the
 * nested Factory, which takes both dependencies from the application.
 */
package com.e_i.presse.view.mynews.onboarding;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.ScreenLayoutRepository;

public class MyNewsOnBoardingViewModel extends ViewModel
{
    //----------------------------------------------------------------------------------------------
    //Repository
    //----------------------------------------------------------------------------------------------

    public final ScreenLayoutRepository screenLayoutRepository;

    //----------------------------------------------------------------------------------------------
    //Combined LiveData
    //----------------------------------------------------------------------------------------------

    public LiveData<Integer> readLaterContentNumberLiveData;

    //----------------------------------------------------------------------------------------------
    // PLH
    //----------------------------------------------------------------------------------------------

    public LiveData<Integer> getReadLaterContentNumberLiveData()
    {
        // Returns the same LiveData instance on every call; the fragment observes it for the
        // read-later count.
        return readLaterContentNumberLiveData;
    }

    public void setUserCustomPage(ScreenLayout screenLayout)
    {
        // Pure delegation; how the page is stored is decided by the repository.
        screenLayoutRepository.setUserCustomPage(screenLayout);
    }

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------

    private MyNewsOnBoardingViewModel(ScreenLayoutRepository screenLayoutRepository,
                                      ReadLaterHelper readLaterHelper)
    {
        this.screenLayoutRepository = screenLayoutRepository;

        // Read only once, so the count source stays fixed for the whole life of this view model.
        readLaterContentNumberLiveData = readLaterHelper.getNumberOfReadLaterContents();
    }

    /**
     * A custom factory is needed because the constructor takes arguments and is private, so the
     * default reflective factory cannot build it.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory
    {
        //------------------------------------------------------------------------------------------
        //Repository
        //------------------------------------------------------------------------------------------

        public ScreenLayoutRepository screenLayoutRepository;

        public ReadLaterHelper readLaterHelper;

        //------------------------------------------------------------------------------------------
        //Constructor
        //------------------------------------------------------------------------------------------

        public Factory(@NonNull BaseApplication application)
        {
            // Both dependencies are read when the factory is built, but they are used only when
            // the provider has no existing view model to return.
            this.screenLayoutRepository = application.getScreenLayoutRepository();

            this.readLaterHelper = application.getReadLaterHelper();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
        {
            // modelClass is not checked; the factory always builds a MyNewsOnBoardingViewModel and
            // casts it to T without checking.
            return (T) new MyNewsOnBoardingViewModel(
                    this.screenLayoutRepository,
                    this.readLaterHelper
            );
        }
    }
}
