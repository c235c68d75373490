/*
 * Keeps a single Date in preferences under TIMELINE_STORAGE_KEY, converted with the plain timeline
 * Gson, so its text follows Gson's default date format rather than StorageUtils.DateAdapter. Both
 * an empty entry and an unreadable one yield null.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

import java.util.Date;

public class TimelineStorage extends StorageBase<Date> {

    //-------------------------
    //  Constructors
    //-------------------------
    public TimelineStorage(Preferences preferences, AppExecutors appExecutors){
        super(preferences, appExecutors);
    }

    //--------------------------
    //  Abstract method
    //--------------------------
    @Override
    public String getStorageKey() {
        return StorageUtils.TIMELINE_STORAGE_KEY;
    }

    @Override
    public Date handleEmptyStorage() {
        return null;
    }

    @Override
    public Date deserializeData(String serializedData) throws Exception {
        // Text not in Gson's default date format makes fromJson throw here.
        return StorageUtils.getTimelineGson().fromJson(serializedData, Date.class);
    }

    @Override
    public Date handleDeserializationError(Exception e) {
        return null;
    }

    @Override
    public String serializeData(Date data) throws Exception {
        return StorageUtils.getTimelineGson().toJson(data, Date.class);
    }
}
