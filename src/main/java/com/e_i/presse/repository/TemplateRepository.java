/*
 * Keeps the HTML template list used for editorial rendering, served through a NetworkBoundResource
 * backed by templateStorage. The templateLastUpdateTime stamp, held only in memory, decides
 * whether the server is called again within the two-hour window. Only successful, non-empty
 * responses are written to storage and refresh that stamp. Storage is read as LiveData through
 * loadFromDb.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.TemplateStorage;
import com.e_i.presse.webservice.template.TemplateHtmlWebService;
import com.e_i.presse.webservice.template.TemplateHtmlWebServiceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.Date;

public class TemplateRepository extends RepositoryBase {
    /**
     * Template freshness window in hours. After a save at 08:00, a call at 09:59 reuses storage
     * and one at 10:01 refetches; at exactly 10:00 Date.after is false.
     */
    public final static int CACHE_IN_HOURS = 2;
    /**
     * Null until the first successful save on this instance, so the first call after the
     * repository is created always fetches.
     */
    public Date templateLastUpdateTime = null;
    public final AppExecutors appExecutors;
    public final TemplateStorage templateStorage;

    @SuppressWarnings("SameParameterValue")
    public TemplateRepository(AppExecutors appExecutors, TemplateStorage templateStorage) {
        super(appExecutors);
        this.appExecutors = appExecutors;
        this.templateStorage = templateStorage;
    }


    public LiveData<Resource<TemplateList>> getTemplates(boolean showAdvertisement) {
        return new NetworkBoundResource<TemplateList, NetworkResponse<TemplateList>>(appExecutors) {
            @Override
            public void saveCallResult(@NonNull NetworkResponse<TemplateList> item) {
                // Failed, null or empty results are dropped without touching the timestamp, so the
                // stored templates stay and the next call fetches again.
                if (item.successful && item.result != null && !item.result.isEmpty()) {
                    templateLastUpdateTime = new Date();
                    templateStorage.saveToStorage(item.result);
                }
            }

            @Override
            public boolean shouldFetch(@Nullable TemplateList data) {
                // Only the timestamp matters; the stored TemplateList argument is not inspected.
                return (templateLastUpdateTime == null) || new Date().after(DateUtils.addHoursToDate(templateLastUpdateTime, CACHE_IN_HOURS));
            }

            @NonNull
            @Override
            public LiveData<TemplateList> loadFromDb() {
                return templateStorage.loadFromStorage();
            }

            @NonNull
            @Override
            public LiveData<NetworkResponse<TemplateList>> createCall() {
                MutableLiveData<NetworkResponse<TemplateList>> result = new MutableLiveData<>();
                // The parsed templates, or the failure, are wrapped in a NetworkResponse; no
                // loading value is posted when the service starts.
                startWebService(new TemplateHtmlWebService(new JsonWebserviceParameters(showAdvertisement), new TemplateHtmlWebServiceListener() {
                    @Override
                    public void hasParsedTemplate(TemplateList templateList) {
                        result.postValue(new NetworkResponse<>(templateList));
                    }

                    @Override
                    public void onServiceStarted(WebService webService) {
                    }

                    @Override
                    public void onError(WebServiceException ex, WebService webService) {
                        result.postValue(new NetworkResponse<TemplateList>(ex));
                    }

                    @Override
                    public void onServiceFinished(WebService webService) {
                    }
                }));
                return result;
            }
        }.asLiveData();
    }
}
