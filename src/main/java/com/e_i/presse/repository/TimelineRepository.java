/*
 * Stores and reads the timeline display date through TimelineStorage, with no network access.
 */
package com.e_i.presse.repository;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.TimelineStorage;

import java.util.Date;

public class TimelineRepository extends RepositoryBase {

    public TimelineStorage timelineStorage;

    public TimelineRepository(AppExecutors appExecutors, TimelineStorage timelineStorage) {
        super(appExecutors);
        this.timelineStorage = timelineStorage;
    }

    /**
     * Synchronous read, so it runs on the caller's thread and returns whatever date
     * saveTimelineDate last stored.
     */
    public Date getTimelineDisplayDate() {
        return timelineStorage.loadFromStorageSynchronized();
    }

    public void saveTimelineDate(Date lastShownUpdatesDate) {
        timelineStorage.saveToStorage(lastShownUpdatesDate);
    }
}
