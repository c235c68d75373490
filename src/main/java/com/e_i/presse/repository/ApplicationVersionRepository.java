/*
 * Reads the stored application version and asks a version-check webservice for the application's
 * version state. The stored value can be read as LiveData or synchronously, and it is written
 * through the same storage object. The state check builds a fresh LiveData for each call and
 * starts the webservice through the base class.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.ApplicationVersionStorage;
import com.e_i.presse.webservice.checkversion.CheckVersionWebservice;
import com.e_i.presse.webservice.checkversion.CheckVersionWebserviceListener;
import com.ei.utils.Log;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.WebServiceException;

/**
 * Repository to handle fetching ApplicationVersion
 */
public class ApplicationVersionRepository extends RepositoryBase {

    public final ApplicationVersionStorage applicationVersionStorage;
    /**
     * Kept in addition to the base class copy passed to super.
     */
    public final AppExecutors appExecutors;

    /**
     * Constructor
     *
     * @param executors                a executor for threading
     * @param applicationVersionStorage storage
     */
    public ApplicationVersionRepository(AppExecutors executors, ApplicationVersionStorage applicationVersionStorage) {
        super(executors);
        this.appExecutors = executors;
        this.applicationVersionStorage = applicationVersionStorage;
    }

    /**
     * Get application version from storage
     *
     * @return String
     */
    public LiveData<String> getApplicationVersion() {
        return applicationVersionStorage.loadFromStorage();
    }

    /**
     * Check the application version state through the webservice
     */
    public LiveData<ApplicationVersionState> getApplicationVersionState(String appName, String appSettings, boolean isAuthenticated) {
        // A new LiveData is created per call, so each caller only observes the result of its own
        // request.
        final MutableLiveData<ApplicationVersionState> applicationVersionLiveData = new MutableLiveData<>();

        startWebService(new CheckVersionWebservice(appName, appSettings, new JsonWebserviceParameters(isAuthenticated), new CheckVersionWebserviceListener() {
            @Override
            public void checkVersionParsed(ApplicationVersionState applicationVersionState) {
                // postValue is used because the listener may be called off the main thread.
                applicationVersionLiveData.postValue(applicationVersionState);
            }

            @Override
            public void onServiceStarted(WebService webService) {

            }

            // Errors are only logged; nothing is posted, so observers of the returned LiveData
            // receive no value for a failed check.
            @Override
            public void onError(WebServiceException e, WebService webService) {
                Log.d("WebService error " + webService.toString() + " // " + e.toString());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }
        }));

        return applicationVersionLiveData;
    }

    /**
     * Get application version from storage synchronously
     *
     * @return String
     */
    public String getApplicationVersionValue() {
        // Blocks the caller until the storage returns the value, unlike getApplicationVersion.
        return applicationVersionStorage.loadFromStorageSynchronized();
    }

    /**
     * Set application version in storage
     *
     * @param version string to save
     */
    public void setApplicationVersion(String version) {
        applicationVersionStorage.saveToStorage(version);
    }

}
