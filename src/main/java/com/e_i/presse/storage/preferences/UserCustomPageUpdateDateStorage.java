/*
 * Persists a single Date in preferences as JSON under a fixed key. StorageBase handles the read
 * and write cycle, and this class supplies the conversion and the fallbacks.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

import java.util.Date;

public class UserCustomPageUpdateDateStorage extends StorageBase<Date>  {

    public UserCustomPageUpdateDateStorage(Preferences preferences,
                                             AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public Date deserializeData(String json) throws Exception {
        // Parsing and writing both use the Gson from getMyNewsUpdateDateGson, so the stored date
        // text follows that instance's format in both directions.
        return StorageUtils.getMyNewsUpdateDateGson().fromJson(json, Date.class);
    }

    @Override
    public String serializeData(Date toStore) throws Exception {
        return StorageUtils.getMyNewsUpdateDateGson().toJson(toStore, Date.class);
    }

    @Override
    public String getStorageKey() {
        return "user_custom_page_update_date";
    }

    @Override
    public Date handleDeserializationError(Exception e) {
        // An unparseable date and an absent date both come back as null.
        return null;
    }

    @Override
    public Date handleEmptyStorage() {
        return null;
    }

}
