/*
 * Starts web services on the main thread: a call from another thread is posted to the main-thread
 * executor, and a call already on it starts at once. The generic overload starts the service
 * through the plain one and returns the service's own LiveData straight away, so callers can
 * observe it even while the start is still queued.
 */
package com.e_i.presse.core.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.e_i.presse.core.webservice.JsonResponseBase;
import com.e_i.presse.core.webservice.JsonWebserviceBase2;
import com.ei.webservice.WebService;

public abstract class RepositoryBase {

    public final AppExecutors appExecutors;

    public RepositoryBase(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
    }

    public <D, R extends JsonResponseBase<D>, T extends JsonParserBase<R>> LiveData<ResourceBase<D>> startWebService(final JsonWebserviceBase2<D, R, T> webservice) {

        startWebService((WebService) webservice);
        return webservice.getLiveData();
    }

    public void startWebService(final WebService webservice) {

        // Checking the thread first saves a queue hop, so main-thread callers start the service
        // synchronously.
        if (appExecutors.isMainThread()) {
            webservice.start();
        } else {
            appExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    webservice.start();
                }
            });
        }
    }
}
