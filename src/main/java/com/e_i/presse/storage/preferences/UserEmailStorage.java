/*
 * Keeps the user's email as a raw String in preferences under a fixed key. It reads and writes
 * directly through the preferences object, with no JSON conversion.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

public class UserEmailStorage extends StorageBase<String> {

    public UserEmailStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String loadData() {
        // Passes an empty string as the fallback argument of retrieveObject, typed through a
        // String TypeToken.
        return preferences.retrieveObject(getStorageKey(), TypeToken.get(String.class), "");
    }

    @Override
    public void storeData(String data) {
        preferences.storeObject(getStorageKey(), data);
    }

    @Override
    public String deserializeData(String json) throws Exception {
        // The conversion is the identity, because the stored value already is the text.
        return json;
    }

    @Override
    public String serializeData(String toStore) throws Exception {
        return toStore;
    }

    @Override
    public String handleDeserializationError(Exception exception) {
        return "";
    }

    /**
     * The error hook above gives an empty string, but empty storage gives null, so callers may see
     * either value.
     */
    @Override
    public String handleEmptyStorage() {
        return null;
    }

    @Override
    public String getStorageKey() {
        return "user_email";
    }

}
