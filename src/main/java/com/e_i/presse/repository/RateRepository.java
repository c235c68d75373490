/*
 * Backs the app-rating prompt: it counts stored launch dates, records new ones, fetches a rating
 * campaign from the server and keeps the last campaign in preferences. getRatingCampaign maps
 * RateWebservice callbacks onto loading, success, network-error or no-data values of a fresh
 * LiveData. Launch dates go through launchDateDao, with inserts moved onto the disk executor. The
 * campaign is read synchronously and saved through rateCampaignStorage.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.database.LaunchDateDao;
import com.e_i.presse.storage.database.entity.LaunchDateEntity;
import com.e_i.presse.storage.preferences.RateCampaignStorage;
import com.e_i.presse.webservice.rate.RateWebServiceListener;
import com.e_i.presse.webservice.rate.RateWebservice;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.Date;

public class RateRepository extends RepositoryBase {
    public LaunchDateDao launchDateDao;
    public RateCampaignStorage rateCampaignStorage;

    public RateRepository(AppExecutors appExecutors, LaunchDateDao launchDateDao, RateCampaignStorage rateCampaignStorage) {
        super(appExecutors);
        this.launchDateDao = launchDateDao;
        this.rateCampaignStorage = rateCampaignStorage;
    }

    /**
     * Passes the caller's date straight to the DAO query and hands back its count as LiveData.
     */
    public LiveData<Integer> getNumberOfLaunch(Date sinceDate) {
        return launchDateDao.getNumberOfLaunchSinceTwoWeeksAgo(sinceDate);
    }

    /**
     * Each call starts one RateWebservice request and returns its own LiveData, fed by postValue
     * from the listener callbacks.
     */
    public LiveData<ResourceBase<RateCampaign>> getRatingCampaign(String campaignKey, boolean showNonPayAds) {
        MutableLiveData<ResourceBase<RateCampaign>> result = new MutableLiveData<>();
        startWebService(new RateWebservice(campaignKey, new JsonWebserviceParameters(showNonPayAds), new RateWebServiceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                result.postValue(new ResourceLoading<RateCampaign>());
            }

            @Override
            public void onError(WebServiceException ex, WebService webService) {
                // ConnectionException and NetworkException give ResourceNetworkError; any other
                // failure is reported as ResourceNoData.
                ResourceBase<RateCampaign> errorType = (ex instanceof ConnectionException || ex instanceof NetworkException) ? new ResourceNetworkError<RateCampaign>() : new ResourceNoData<RateCampaign>();
                result.postValue(errorType);
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }

            @Override
            public void hasParsedRatingValidation(RateCampaign rateCampaign) {
                result.postValue(new ResourceSuccess<RateCampaign>(rateCampaign));
            }
        }));

        return result;
    }

    /**
     * Returns the stored campaign directly rather than as LiveData, so the read runs on the
     * caller's thread.
     */
    public RateCampaign loadLastCampaign() {
        return rateCampaignStorage.loadFromStorageSynchronized();
    }

    public void saveCampaign(RateCampaign rateCampaign) {
        rateCampaignStorage.saveToStorage(rateCampaign);
    }

    public void saveLaunchDate(final LaunchDateEntity launchDateEntity, Date purgeBeforeDate) {
        // The insert runs on the diskIO executor together with the purge cutoff passed to the DAO,
        // so a caller on the main thread does not block. appExecutors here is the field inherited
        // from RepositoryBase.
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                launchDateDao.insertNewLaunchDate(launchDateEntity, purgeBeforeDate);
            }
        });
    }
}
