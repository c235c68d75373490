package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

/**
 * Stores a raw string under "election_promotion" with no encoding step in either direction. A
 * missing or failed read gives null, which differs from ApplicationVersionStorage, where the same
 * cases give an empty string.
 */
public class ElectionPromotionStorage extends StorageBase<String> {

    public ElectionPromotionStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "election_promotion";
    }

    @Override
    public String deserializeData(String value) throws Exception {
        return value;
    }

    @Override
    public String serializeData(String data) throws Exception {
        return data;
    }

    @Override
    public String handleEmptyStorage() {
        return null;
    }

    @Override
    public String handleDeserializationError(Exception exception) {
        return null;
    }
}
