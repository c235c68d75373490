/*
 * Holds the state of the town search screen: the election configuration, the saved search text and
 * one MediatorLiveData that the fragment observes for results. On creation it starts loading the
 * configuration from the repository. Searches are keyed by that configuration, so until it arrives
 * searchCity only stores the input as pending, and the configuration observer runs it later. Each
 * search swaps the mediator's source to the repository's newest result LiveData. The view model
 * also turns raw town lists into SearchedTown rows and, through addAndSubscribeTown, saves a
 * chosen town and subscribes to its push channel.
 */
package com.e_i.presse.view.election;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.ElectionSubTown;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.businessmodel.ElectionTownList;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.utils.ElectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectionTownSearchFragmentViewModel extends ViewModel {

    /**
     * Class used to create view model with parameters.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ElectionRepository electionRepository;
        public final String townName;

        public Factory(@NonNull BaseApplication application, String townName) {
            // The repository is taken from the application once; every view model this factory
            // creates gets that repository and the same initial town name.
            this.electionRepository = application.getElectionRepository();
            this.townName = townName;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ElectionTownSearchFragmentViewModel(electionRepository, townName);
        }

    }

    // Attributes.
    public ElectionRepository electionRepository;
    public ElectionConfiguration electionConfiguration;
    public MediatorLiveData<ResourceBase<ElectionTownList>> cityListLiveData;
    /**
     * The repository LiveData of the latest search, kept so the next search can detach it from the
     * mediator.
     */
    private LiveData<ResourceBase<ElectionTownList>> currentSearchLiveData;
    /**
     * Last input typed before the configuration arrived; a later call overwrites an earlier one,
     * so only the newest input is replayed.
     */
    private String pendingSearch;

    // Save data.
    public String townName;

    public ElectionTownSearchFragmentViewModel(ElectionRepository electionRepository, String name) {
        this.electionRepository = electionRepository;

        this.cityListLiveData = new MediatorLiveData<>();

        townName = name;

        // Called after the mediator is created because the configuration source is added to it.
        handleElectionConfiguration();
    }

    private void handleElectionConfiguration() {
        final LiveData<Resource<ElectionConfiguration>> electionConfigurationLiveData = electionRepository.getElectionConfiguration();

        cityListLiveData.addSource(electionConfigurationLiveData,
                new Observer<Resource<ElectionConfiguration>>() {
                    @Override
                    public void onChanged(@Nullable Resource<ElectionConfiguration> configurationResource) {
                        // Loading updates are skipped. The first result in any other status
                        // detaches the source, so a failed load is not retried here;
                        // electionConfiguration then stays null and later searches stay pending.
                        if (configurationResource != null && configurationResource.status != Status.LOADING) {
                            // Only the first final result is needed.
                            cityListLiveData.removeSource(electionConfigurationLiveData);
                            if (configurationResource.status == Status.SUCCESS) {
                                ElectionConfiguration configuration = configurationResource.data;
                                if (configuration != null) {
                                    electionConfiguration = configuration;
                                    // A search typed before the configuration arrived runs now.
                                    if (pendingSearch != null) {
                                        searchCity(pendingSearch);
                                        pendingSearch = null;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Note: Here we take first SubTown because it's the only one as we already check subTown size before calling this method.
     *
     * @param town ElectionTown to add to subscription list.
     */
    public void addAndSubscribeTown(ElectionTown town) {
        ElectionSubTown subTown = town.getSubTown().get(0);
        // The subscription takes the sub town's key and targets, the town's name-first text, and
        // the configuration key, or an empty key if the configuration has not loaded.
        ElectionSubscription townToSubscribe = new ElectionSubscription(
                subTown.getKey(),
                town.toStringWithNameFirst(),
                electionConfiguration != null ? electionConfiguration.getKey() : "",
                subTown.getTargets()
        );

        List<ElectionSubscription> subscriptionList = electionRepository.getSubscriptionListValue();
        // Nothing is saved, tagged or subscribed when the repository has no current list.
        if (subscriptionList != null) {
            // Presence is decided by ElectionSubscription.equals; a duplicate is not added again,
            // but the list is still saved and the analytics tag and push subscription still run.
            if (!subscriptionList.contains(townToSubscribe)) {
                subscriptionList.add(townToSubscribe);
            }

            electionRepository.saveCityList(subscriptionList);


            AnalyticsHelper.tagClickOnAddTown(townToSubscribe.getName(), townToSubscribe.getElectionKey());

            OneSignalHelper.subscribeToElectionChannel(townToSubscribe);

        }
    }

    /**
     * Method that change an ElectionTownList in a List of SearchedTown to split text in the view.
     *
     * @param townsList Object to change.
     * @return List of SearchedTown.
     */
    public List<SearchedTown> changeTownListInObjectView(ElectionTownList townsList) {
        List<SearchedTown> objectList = new ArrayList<>();

        List<ElectionSubscription> subscriptionList = electionRepository.getSubscriptionListValue();

        if (townsList != null) {
            if (!townsList.getTowns().isEmpty()) {
                String input = townsList.getInput();
                // All-digit input makes each row start with the postal code, and other input makes
                // it start with the name, so the typed prefix lines up with the start of each
                // text.
                boolean inputIsPC = TextUtils.isDigitsOnly(input);
                for (ElectionTown city : townsList.getTowns()) {
                    if (city != null) {
                        String text;
                        if (inputIsPC) {
                            text = city.toStringWithPostalCodeFirst();
                        } else {
                            text = city.toStringWithNameFirst();
                        }
                        // The first input.length() characters are dropped and the rest becomes the
                        // bold part: for input "pa" and text "Paris", boldText is "ris", and the
                        // holder shows the input before it.
                        String boldText = text.substring(input.length(), text.length());
                        // A row counts as already selected when the town has no sub towns, or when
                        // every one of its sub towns is already in the subscription list.
                        objectList.add(
                                new SearchedTown(
                                        input,
                                        boldText,
                                        city,
                                        city.getSubTown().isEmpty() || ElectionUtils.subscriptionListContainsAllSubTowns(subscriptionList, city.getSubTown())
                                )
                        );
                    }
                }
            }
        }

        return objectList;
    }

    public ElectionConfiguration getElectionConfiguration() {
        return electionConfiguration;
    }

    public LiveData<ResourceBase<ElectionTownList>> getSearchedCityList() {
        return cityListLiveData;
    }

    public String getTownName() {
        return townName;
    }

    public void searchCity(String input) {
        // A search typed before the configuration has loaded runs once it arrives.
        if (electionConfiguration == null) {
            pendingSearch = input;
            return;
        }
        // The request is keyed by the configuration, which is why the configuration must have
        // loaded first.
        final LiveData<ResourceBase<ElectionTownList>> liveData = electionRepository.getSearchedTowns(electionConfiguration.getKey(), input);

        // Each call replaces the previous source, so results of older searches are ignored.
        if (currentSearchLiveData != null) {
            cityListLiveData.removeSource(currentSearchLiveData);
        }
        currentSearchLiveData = liveData;
        cityListLiveData.addSource(liveData,
                new Observer<ResourceBase<ElectionTownList>>() {
                    @Override
                    public void onChanged(@Nullable ResourceBase<ElectionTownList> electionTownListResourceBase) {
                        if (electionTownListResourceBase != null) {
                            // Stop listening once the result is final.
                            if (electionTownListResourceBase.isFinal()) {
                                cityListLiveData.removeSource(liveData);
                            }
                            // postValue hands the value to the main thread later, and several
                            // values posted before that delivery are merged so only the latest one
                            // reaches observers.
                            cityListLiveData.postValue(electionTownListResourceBase);
                        }
                    }
                });
    }

    public void setTownName(String name) {
        this.townName = name;
    }

}
