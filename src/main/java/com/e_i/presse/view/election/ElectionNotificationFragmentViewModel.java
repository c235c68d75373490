/*
 * Holds the state for the election notification screen. It exposes the stored town subscriptions
 * as a list that never emits null, and it exposes the election configuration as a stream that
 * stops following the repository after the first finished result. Removing a town updates the
 * stored list, unsubscribes from that town's push channel and sends an analytics tag. The
 * repository is injected through the nested factory.
 */
package com.e_i.presse.view.election;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.ElectionRepository;

import java.util.List;

public class ElectionNotificationFragmentViewModel extends ViewModel {

    public ElectionRepository electionRepository;
    public MediatorLiveData<Resource<ElectionConfiguration>> electionConfigurationLiveData;
    public MediatorLiveData<List<ElectionSubscription>> selectedCityListLiveData;
    public LiveData<List<ElectionSubscription>> cityListLiveData;

    public ElectionNotificationFragmentViewModel(ElectionRepository electionRepository) {
        super();
        this.electionRepository = electionRepository;
        this.selectedCityListLiveData = new MediatorLiveData<>();
        this.electionConfigurationLiveData = new MediatorLiveData<>();

        // The repository's list is kept in a field so onCleared can detach the same LiveData
        // instance it added.
        this.cityListLiveData = electionRepository.getSubscriptionList();
        this.selectedCityListLiveData.addSource(cityListLiveData, new Observer<List<ElectionSubscription>>() {
            @Override
            public void onChanged(@Nullable List<ElectionSubscription> electionSubscriptions) {
                if (electionSubscriptions != null) {
                    // Null lists from the repository are filtered out here. postValue lets the
                    // repository emit from any thread, and delivery still happens on the main
                    // thread.
                    selectedCityListLiveData.postValue(electionSubscriptions);
                }
            }
        });

        handleElectionConfiguration();
    }

    /**
     * The load is one-shot. LOADING states are forwarded and the source stays attached, while the
     * first non-loading result detaches the source and is still posted. For example, a LOADING
     * then SUCCESS sequence posts both, and a later repository emission is not forwarded. A null
     * resource is posted but does not detach the source.
     */
    private void handleElectionConfiguration() {
        LiveData<Resource<ElectionConfiguration>> liveData = electionRepository.getElectionConfiguration();

        electionConfigurationLiveData.addSource(liveData, new Observer<Resource<ElectionConfiguration>>() {
            @Override
            public void onChanged(@Nullable Resource<ElectionConfiguration> electionConfigurationResource) {
                if (electionConfigurationResource != null && electionConfigurationResource.status != Status.LOADING) {
                    electionConfigurationLiveData.removeSource(liveData);
                }
                electionConfigurationLiveData.postValue(electionConfigurationResource);
            }
        });
    }

    public LiveData<Resource<ElectionConfiguration>> getElectionConfiguration() {
        return electionConfigurationLiveData;
    }

    public LiveData<List<ElectionSubscription>> getSubscribedTowns() {
        return selectedCityListLiveData;
    }

    @Override
    public void onCleared() {
        // Detaching stops the repository's LiveData from calling back into this view model after
        // it is cleared. The configuration source has already been removed once it finished.
        if (cityListLiveData != null) {
            selectedCityListLiveData.removeSource(cityListLiveData);
        }
        super.onCleared();
    }

    /**
     * The position must fall in the range 0 to size-1. For a list of 3, position 3 or -1 does
     * nothing. The list object returned by the repository is changed in place and then passed back
     * to saveCityList to be stored. A null element at that position is left untouched.
     */
    public void removeAndUnsubscribeTown(int position) {

        List<ElectionSubscription> electionSubscriptions = electionRepository.getSubscriptionListValue();
        if (electionSubscriptions != null && position >= 0 && position < electionSubscriptions.size()) {
            ElectionSubscription electionSubscription = electionSubscriptions.get(position);
            if (electionSubscription != null) {
                electionSubscriptions.remove(electionSubscription);
                AnalyticsHelper.tagClickOnRemoveTown(electionSubscription.getName(), electionSubscription.getElectionKey());
                OneSignalHelper.unsubscribeToElectionChannel(electionSubscription);
                electionRepository.saveCityList(electionSubscriptions);
            }
        }
    }

    /**
     * The repository is read once from the application when the factory is built. create ignores
     * the requested class and always builds this view model, so the cast only holds when the
     * factory is asked for ElectionNotificationFragmentViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ElectionRepository electionRepository;

        public Factory(@NonNull BaseApplication application) {
            electionRepository = application.getElectionRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ElectionNotificationFragmentViewModel(electionRepository);
        }
    }
}
