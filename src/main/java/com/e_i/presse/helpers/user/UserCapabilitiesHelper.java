/*
 * Holds the user's capabilities and turns them into three observable flags (kiosk promotion,
 * in-app button promotion, automatic download) plus synchronous checks for ads, essential access,
 * subscriber handling and analytics dimensions. The constructor seeds everything from the
 * repository's stored value, and isValid starts false. So the first synchronous check starts a
 * network refresh through checkResource. A successful final result replaces data, stores it and
 * reposts the flags. invalidate clears the flags and forces the next check to fetch again.
 */
package com.e_i.presse.helpers.user;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.UserCapabilities;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.UserRepository;

public class UserCapabilitiesHelper {

    /**
     * Source of the stored capabilities, of the network fetch and of persistence for refreshed
     * values.
     */
    public final UserRepository userRepository;

    /**
     * Last known capabilities, either stored or fetched; null until the repository has returned
     * any value.
     */
    public UserCapabilities data;

    public MutableLiveData<Boolean> promoteKioskLiveData;

    public MutableLiveData<Boolean> promoteInAppButtonLiveData;

    public MutableLiveData<Boolean> automaticDownloadLiveData;

    /**
     * True only after a successful fetch; a failed or unfinished fetch leaves it false, so the
     * next check retries.
     */
    public boolean isValid;

    public UserCapabilitiesHelper(UserRepository userRepository) {
        this.userRepository = userRepository;
        promoteKioskLiveData = new MutableLiveData<>();
        promoteInAppButtonLiveData = new MutableLiveData<>();
        automaticDownloadLiveData = new MutableLiveData<>();

        // Stored capabilities are read synchronously, so the flags can hold values before any
        // network call completes.
        data = userRepository.getUserCapabilitiesValue();
        if (data != null) {
            promoteKioskLiveData.postValue(data.shouldKioskInAppBePromoted());
            promoteInAppButtonLiveData.postValue(data.shouldInAppButtonBePromoted());
            automaticDownloadLiveData.postValue(data.isAutoDownloadActivated());
        }
    }

    private void checkResource() {
        // The observer must outlive any lifecycle owner, so observeForever is used; it removes
        // itself on the first final resource.
        final LiveData<ResourceBase<UserCapabilities>> liveData = userRepository.getUserCapabilities(SessionData.isUserAuthenticated());
        liveData.observeForever(new Observer<ResourceBase<UserCapabilities>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<UserCapabilities> userCapabilitiesResourceBase) {
                // Non-final resources, such as loading states, are ignored so that only the
                // finished outcome updates the state.
                if(userCapabilitiesResourceBase != null && userCapabilitiesResourceBase.isFinal()) {
                    liveData.removeObserver(this);
                    UserCapabilities capabilities =  userCapabilitiesResourceBase.getData();
                    if(userCapabilitiesResourceBase.isSuccess() && capabilities != null) {
                        data = capabilities;
                        isValid = true;
                        storeData();
                        promoteInAppButtonLiveData.postValue(capabilities.shouldInAppButtonBePromoted());
                        promoteKioskLiveData.postValue(capabilities.shouldKioskInAppBePromoted());
                        automaticDownloadLiveData.postValue(capabilities.isAutoDownloadActivated());

                        // When the in-app button is not to be promoted, the user is reported to
                        // analytics as subscribed.
                        if(!capabilities.shouldInAppButtonBePromoted()) {
                            AnalyticsHelper.setUserSubscribed();
                        }
                    }
                }
            }
        });
    }

    private void storeData() {
        userRepository.setUserCapabilities(data);
    }

    public void checkIfUserCapabilitiesShouldBeRefresh() {
        if(!isValid) {
            checkResource();
        }
    }

    public AnalyticsDimensions getDimensions() {
        checkIfUserCapabilitiesShouldBeRefresh();
        // With no capabilities yet, an empty dimensions object is returned instead of null.
        return data != null ? data.getDimensions() : new AnalyticsDimensions();
    }

    public boolean handleHasEssential() {
        checkIfUserCapabilitiesShouldBeRefresh();
        // Without data the user is treated as essential: null gives true.
        return data == null || data.isEssential();
    }

    public boolean handleHasSubscriber() {
        checkIfUserCapabilitiesShouldBeRefresh();
        // Without data the user is not handled as subscribed: null gives false.
        return data != null && data.mustHandleAsSubscribed();
    }

    /**
     * Posting null lets observers tell an unknown state apart from a real false until the next
     * successful fetch reposts values.
     */
    public void invalidate() {
        this.isValid = false;
        promoteInAppButtonLiveData.postValue(null);
        promoteKioskLiveData.postValue(null);
        automaticDownloadLiveData.postValue(null);
    }

    public LiveData<Boolean> isAutomaticDownloadActivated() {
        return automaticDownloadLiveData;
    }

    public boolean shouldAdsBeDisplayed() {
        checkIfUserCapabilitiesShouldBeRefresh();
        // Without data ads are shown: null gives true.
        return data == null || data.shouldAdsBeDisplayed();
    }

    public LiveData<Boolean> shouldPromoteInAppButton() {
        return promoteInAppButtonLiveData;
    }

    public LiveData<Boolean> shouldPromoteInAppKiosk() {
        return promoteKioskLiveData;
    }
}
