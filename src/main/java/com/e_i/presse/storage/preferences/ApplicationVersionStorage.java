/*
 * Stores a plain string under "application_version" with no encoding: serialize and deserialize
 * both pass the value through untouched. An absent or failed read is reported as the empty string,
 * not null.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

public class ApplicationVersionStorage extends StorageBase<String> {

    public ApplicationVersionStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "application_version";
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
        return "";
    }

    @Override
    public String handleDeserializationError(Exception exception) {
        return "";
    }
}
