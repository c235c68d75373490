/*
 * Holds the rows for the sub-town screen and performs subscriptions. The constructor starts the
 * configuration load and builds the SubTownItem list once. Each sub-town is marked selected when
 * the repository's current subscriptions contain its key. addAndSubscribeTown needs the loaded
 * configuration for the election key, then updates and saves the subscription list, tags analytics
 * and subscribes the push channel. The configuration LiveData is also the fragment's cue to show
 * the rows.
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
import com.e_i.presse.businessmodel.ElectionSubTown;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.utils.ElectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectionSubTownFragmentViewModel extends ViewModel {

    public ElectionRepository electionRepository;
    public MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;
    /**
     * Non-null only after a successful configuration load; addAndSubscribeTown returns early until
     * then.
     */
    @Nullable public ElectionConfiguration electionConfiguration;
    public ElectionTown electionTown;
    /**
     * Built once in the constructor and not rebuilt after a subscription, so the selected flags
     * reflect the time of creation.
     */
    public List<SubTownItem> subTownItemList;

    public ElectionSubTownFragmentViewModel(ElectionRepository electionRepository, ElectionTown electionTown) {
        this.electionRepository = electionRepository;
        this.electionTown = electionTown;
        subTownItemList = new ArrayList<>();
        electionConfigurationLiveData = new MediatorLiveData<>();
        handleElectionConfiguration();
        // A town with no sub-towns keeps the empty list.
        if(electionTown != null && !electionTown.getSubTown().isEmpty()){
            subTownItemList =changeObjectToViewObject(electionTown.getSubTown());
        }
    }

    public ElectionTown getElectionTown() {
        return electionTown;
    }

    /**
     * Null entries are dropped. For example, sub-towns [A, null, B] with a saved subscription
     * keyed like B give [A unselected, B selected].
     */
    private List<SubTownItem> changeObjectToViewObject(List<ElectionSubTown> electionSubTownList) {
        List<SubTownItem> subTownItemList = new ArrayList<>();
        List<ElectionSubscription> electionSubscriptionList = electionRepository.getSubscriptionListValue();
        if(electionSubTownList != null && !electionSubTownList.isEmpty()){
            for(ElectionSubTown electionSubTown : electionSubTownList){
                if(electionSubTown != null){
                    if(ElectionUtils.subscriptionListContainsKey(electionSubscriptionList, electionSubTown.getKey()))
                        subTownItemList.add(new SubTownItem(electionSubTown, true));
                    else
                        subTownItemList.add(new SubTownItem(electionSubTown, false));
                }
            }
        }

        return subTownItemList;
    }

    @NonNull
    public MediatorLiveData<ElectionConfiguration> getElectionConfigurationLiveData() {
        return electionConfigurationLiveData;
    }

    /**
     * Removes the source at the first resource that is not LOADING. On error nothing is posted, so
     * the fragment's observer never fires and the list stays empty.
     */
    private void handleElectionConfiguration(){
        final LiveData<Resource<ElectionConfiguration>> electionConfigurationResourceLiveData = electionRepository.getElectionConfiguration();
        electionConfigurationLiveData.addSource(electionConfigurationResourceLiveData, new Observer<Resource<ElectionConfiguration>>() {
            @Override
            public void onChanged(@Nullable Resource<ElectionConfiguration> electionConfigurationResource) {
                if(electionConfigurationResource != null && electionConfigurationResource.status != Status.LOADING){
                    electionConfigurationLiveData.removeSource(electionConfigurationResourceLiveData);
                    if(electionConfigurationResource.status == Status.SUCCESS && electionConfigurationResource.data != null) {
                        // The field is set before posting, and postValue delivers later on the
                        // main thread. So when rows appear and can be tapped, addAndSubscribeTown
                        // already has the election key.
                        electionConfiguration = electionConfigurationResource.data;
                        electionConfigurationLiveData.postValue(electionConfigurationResource.data);
                    }
                }
            }
        });
    }

    public List<SubTownItem> getTownShipList() {
        return subTownItemList;
    }

    /**
     * Adds to the list returned by getSubscriptionListValue in place, then saves that same list.
     */
    public void addAndSubscribeTown(ElectionSubTown electionSubTown){
        // If the configuration has not arrived yet, nothing is stored.
        if(electionConfiguration == null) return;
        ElectionSubscription electionSubscription = new ElectionSubscription(electionSubTown.getKey(), electionSubTown.getName(), electionConfiguration.getKey(), electionSubTown.getTargets());
        List<ElectionSubscription> electionSubTownList = electionRepository.getSubscriptionListValue();
        if(electionSubTownList !=null ) {
            // contains relies on ElectionSubscription.equals. A duplicate is not added again, but
            // saving, the analytics tag and the channel subscription still run.
            if(!electionSubTownList.contains(electionSubscription)){
                electionSubTownList.add(electionSubscription);
            }
            electionRepository.saveCityList(electionSubTownList);
            AnalyticsHelper.tagClickOnAddTown(electionSubscription.getName(), electionSubscription.getElectionKey());
            OneSignalHelper.subscribeToElectionChannel(electionSubscription);
        }
    }

    public static class SubTownItem{
        public ElectionSubTown electionSubTown;
        public boolean isSelected;

        public SubTownItem(ElectionSubTown electionSubTown, boolean isSelected) {
            this.electionSubTown = electionSubTown;
            this.isSelected = isSelected;
        }

        /**
         * Equal when both the sub-town and the selected flag match. An object of another type
         * falls back to Object.equals.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if(obj == null){
                return false;
            }
            else if(!(obj instanceof SubTownItem)){
                return super.equals(obj);
            }

            SubTownItem objTown = (SubTownItem)obj;
            return electionSubTown.equals(objTown.electionSubTown)
                    && isSelected == objTown.isSelected;
        }
    }

    /**
     * create ignores modelClass and returns this ViewModel, built with the town and repository
     * given here, through an unchecked cast.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ElectionRepository electionRepository;
        public final ElectionTown electionTown;

        public Factory(BaseApplication application, ElectionTown electionTown) {
            this.electionTown = electionTown;
            this.electionRepository = application.getElectionRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ElectionSubTownFragmentViewModel(electionRepository, electionTown);
        }
    }
}
