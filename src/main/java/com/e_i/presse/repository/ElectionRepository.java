/*
 * Keeps the election configuration, the user's per-town election subscriptions and the key of the
 * election promotion popup, backed by three preference storages and two web services.
 * getElectionConfiguration refreshes the configuration when the in-memory lastUpdate is null or
 * six hours old. On each parsed response it prunes subscriptions: it keeps only those whose
 * election key matches an active election, or it clears them all and blanks the popup key when no
 * election is active. getSearchedTowns keeps one town search in flight by interrupting the
 * previous one, and reports loading, success and error states through LiveData. The remaining
 * methods read or write the storages directly.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.businessmodel.ElectionTownList;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.ElectionConfigurationStorage;
import com.e_i.presse.storage.preferences.ElectionPromotionStorage;
import com.e_i.presse.storage.preferences.ElectionSubscriptionStorage;
import com.e_i.presse.webservice.election.ElectionConfigurationWebservice;
import com.e_i.presse.webservice.election.ElectionConfigurationWebserviceListener;
import com.e_i.presse.webservice.election.ElectionTownSearchWebService;
import com.e_i.presse.webservice.election.ElectionTownSearchWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ElectionRepository extends RepositoryBase {
    /**
     * Time of the last saved configuration, held only in memory. It is null after construction, so
     * shouldFetch returns true on the first call, and it is set only in saveCallResult.
     */
    public Date lastUpdate = null;
    /**
     * Search still in flight, if any. getSearchedTowns interrupts it before starting a new one,
     * and the search's own finish callback sets the field back to null.
     */
    public ElectionTownSearchWebService previousSearchByNameWebService;
    public ElectionSubscriptionStorage electionSubscriptionStorage;
    public ElectionPromotionStorage electionPromotionStorage;
    public ElectionConfigurationStorage electionConfigurationStorage;

    public ElectionRepository(AppExecutors appExecutors, ElectionSubscriptionStorage electionSubscriptionStorage, ElectionPromotionStorage electionPromotionStorage,
                              ElectionConfigurationStorage electionConfigurationStorage) {
        super(appExecutors);

        this.electionSubscriptionStorage = electionSubscriptionStorage;
        this.electionPromotionStorage = electionPromotionStorage;
        this.electionConfigurationStorage = electionConfigurationStorage;
    }

    /**
     * Removes all stored election subscriptions
     */
    private void removeAllElectionSubscriptions() {
        // Saves an empty list, whereas clearTownList saves null.
        electionSubscriptionStorage.saveToStorage(new ArrayList<>());
    }

    /**
     * Keeps only the subscriptions whose election key equals currentElectionKey and overwrites
     * storage with them. For example, stored keys A, B, A with current key A leave the two A
     * entries. Called when the parsed configuration reports an active election.
     */
    private void removeAllSubscriptionsFromPreviousElection(String currentElectionKey) {
        List<ElectionSubscription> disabledElectionSubscriptions = electionSubscriptionStorage.loadFromStorageSynchronized();

        List<ElectionSubscription> currentElectionSubscriptions = new ArrayList<>();

        if (!disabledElectionSubscriptions.isEmpty()) {
            for (ElectionSubscription subscription : disabledElectionSubscriptions) {
                if (subscription.getElectionKey().equals(currentElectionKey)) {
                    currentElectionSubscriptions.add(subscription);
                }
            }
        }

        // saveCityList replaces the whole stored list, so when no subscription matches, the stored
        // list becomes empty.
        saveCityList(currentElectionSubscriptions);
    }

    /**
     * Freshness window for the election configuration, used by shouldFetch.
     */
    public static final int CACHE_IN_HOURS = 6;

    public void clearTownList() {
        // Saves null rather than an empty list; what later reads return then depends on the
        // storage.
        electionSubscriptionStorage.saveToStorage(null);
    }

    /**
     * Builds the configuration Resource from four overrides: the stored value, a six-hour
     * freshness check, a web service call, and a save step that also stamps lastUpdate.
     */
    public LiveData<Resource<ElectionConfiguration>> getElectionConfiguration() {
        return new NetworkBoundResource<ElectionConfiguration, NetworkResponse<ElectionConfiguration>>(appExecutors) {

            @NonNull
            @Override
            public LiveData<NetworkResponse<ElectionConfiguration>> createCall() {
                MutableLiveData<NetworkResponse<ElectionConfiguration>> result = new MutableLiveData<>();

                // Authentication state is read from SessionData each time a call is created, not
                // once when the repository is built.
                startWebService(new ElectionConfigurationWebservice(new JsonWebserviceParameters(SessionData.isUserAuthenticated()), new ElectionConfigurationWebserviceListener() {
                    @Override
                    public void electionConfigurationParsed(ElectionConfiguration electionConfiguration) {
                        result.postValue(new NetworkResponse<>(electionConfiguration));

                        // A null or inactive configuration counts as no election: every
                        // subscription is dropped and the popup key is overwritten with an empty
                        // string. An active one keeps only the subscriptions matching its key.
                        if (electionConfiguration != null && electionConfiguration.isElectionActive()) {
                            removeAllSubscriptionsFromPreviousElection(electionConfiguration.getKey());
                        } else {
                            removeAllElectionSubscriptions();
                            electionPromotionStorage.saveToStorage(""); //Remove from preference because election is over
                        }
                    }

                    @Override
                    public void onServiceStarted(WebService webService) {

                    }

                    @Override
                    public void onServiceFinished(WebService webService) {

                    }

                    @Override
                    public void onError(WebServiceException exception, WebService webService) {
                        // Errors are wrapped in a NetworkResponse as well. saveCallResult stores
                        // nothing unless the response is successful with a non-null result.
                        result.postValue(new NetworkResponse<>(exception));
                    }
                }));

                return result;
            }

            @NonNull
            @Override
            public LiveData<ElectionConfiguration> loadFromDb() {
                return electionConfigurationStorage.loadFromStorage();
            }

            @Override
            public boolean shouldFetch(@Nullable ElectionConfiguration data) {
                // Fetch when nothing has been saved in this instance or six hours have passed
                // since the last save. For example, lastUpdate at 10:00 gives no fetch at 15:59
                // and a fetch from just after 16:00. The stored data argument is ignored.
                return lastUpdate == null || new Date().after(DateUtils.addHoursToDate(lastUpdate, CACHE_IN_HOURS));
            }

            @Override
            public void saveCallResult(@NonNull NetworkResponse<ElectionConfiguration> electionConfiguration) {
                // Failed or null responses are not stored and leave lastUpdate unchanged, so a
                // failure does not start a new six-hour wait.
                if (!electionConfiguration.successful || electionConfiguration.result == null) return;

                lastUpdate = new Date();

                electionConfigurationStorage.saveToStorage(electionConfiguration.result);
            }
        }.asLiveData();
    }

    /**
     * Returns the key last stored by storeDisplayingOfElectionPopUp, or the empty string written
     * when the configuration reports no active election.
     */
    public String getPopupCampaignKeyValue() {
        return electionPromotionStorage.loadFromStorageSynchronized();
    }

    /**
     * Return all actual towns from webservice according to the given key and searched string
     *
     * @param key    The election key
     * @param search The searched text
     * @return the towns
     */
    public LiveData<ResourceBase<ElectionTownList>> getSearchedTowns(String key, final String search) {
        // Each call gets its own LiveData, so states from an interrupted earlier search go to that
        // call's LiveData, not this one.
        MutableLiveData<ResourceBase<ElectionTownList>> result = new MutableLiveData<>();

        ElectionTownSearchWebService searchByNameWebService = new ElectionTownSearchWebService(key, search, new JsonWebserviceParameters(SessionData.isUserAuthenticated()), new ElectionTownSearchWebserviceListener() {

            @Override
            public void townListParsed(List<ElectionTown> townList) {
                // Pairs the towns with the query text that produced them.
                result.postValue(new ResourceSuccess<>(new ElectionTownList(townList, search)));
            }

            @Override
            public void onServiceStarted(WebService webService) {
                result.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {
                // Clearing the field once this service finishes leaves a later search nothing to
                // interrupt.
                previousSearchByNameWebService = null;
            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                ResourceError<ElectionTownList> error;

                // Network and connection failures become ResourceNetworkError; any other
                // WebServiceException becomes ResourceNoData.
                if (e instanceof NetworkException || e instanceof ConnectionException) {
                    error = new ResourceNetworkError<>();
                } else {
                    error = new ResourceNoData<>();
                }

                result.postValue(error);
            }
        });

        //Interrupt the previous search so only the current results are returned
        if (previousSearchByNameWebService != null) {
            previousSearchByNameWebService.interrupt();
        }

        // The field is reassigned only after the old search is interrupted, so it always ends up
        // holding the newest search.
        previousSearchByNameWebService = searchByNameWebService;

        startWebService(searchByNameWebService);
        return result;
    }

    /**
     * Observable view of the stored subscriptions; getSubscriptionListValue reads the same storage
     * synchronously.
     */
    public LiveData<List<ElectionSubscription>> getSubscriptionList() {
        return electionSubscriptionStorage.loadFromStorage();
    }

    public List<ElectionSubscription> getSubscriptionListValue() {
        return electionSubscriptionStorage.loadFromStorageSynchronized();
    }

    /**
     * Replaces the whole stored list rather than merging into it.
     */
    public void saveCityList(List<ElectionSubscription> wishingCityList) {
        electionSubscriptionStorage.saveToStorage(wishingCityList);
    }

    /**
     * Remembers the popup key that getPopupCampaignKeyValue later returns.
     */
    public void storeDisplayingOfElectionPopUp(String key) {
        electionPromotionStorage.saveToStorage(key);
    }
}
