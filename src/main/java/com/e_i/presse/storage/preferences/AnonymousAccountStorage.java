/*
 * Persists a single Boolean under the key "anonymous_account", written and read as JSON through
 * the Gson instance from StorageUtils. A missing value and an unreadable value both come back as
 * null. This gives callers three states to handle: true, false and null.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;

public class AnonymousAccountStorage extends StorageBase<Boolean> {

    public AnonymousAccountStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "anonymous_account";
    }

    @Override
    public Boolean deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getAnonymousAccountGson();
        return gson.fromJson(value, Boolean.class);
    }

    @Override
    public String serializeData(Boolean data) throws Exception {
        Gson gson = StorageUtils.getAnonymousAccountGson();
        return gson.toJson(data, Boolean.class);
    }

    @Override
    public Boolean handleEmptyStorage() {
        return null;
    }

    @Override
    public Boolean handleDeserializationError(Exception exception) {
        return null;
    }
}
