/*
 * Reads and writes a zoom factor through one storage object, offering an observable LiveData and a
 * synchronized read, with writes delegated there too.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.ZoomStorage;

public class ZoomRepository extends RepositoryBase {

    public final AppExecutors appExecutors;
    public final ZoomStorage zoomStorage;

    public ZoomRepository(AppExecutors appExecutors, ZoomStorage zoomStorage) {
        super(appExecutors);
        this.appExecutors = appExecutors;
        this.zoomStorage = zoomStorage;
    }

    public LiveData<Float> getZoom() {
        return zoomStorage.loadFromStorage();
    }
    /**
     * Returns the boxed value read synchronously from storage, for callers that need it at once
     * rather than observing.
     */
    public Float getZoomValue() {
        return zoomStorage.loadFromStorageSynchronized();
    }

    public void setZoom(float zoom) {
        zoomStorage.saveToStorage(zoom);
    }
}
