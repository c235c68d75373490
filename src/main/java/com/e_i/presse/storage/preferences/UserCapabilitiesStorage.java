/*
 * Keeps a UserCapabilities object in preferences as JSON under one fixed key. StorageBase does the
 * loading and storing with the preferences and executors passed here, and this subclass supplies
 * the Gson conversion and the null fallbacks.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.UserCapabilities;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserCapabilitiesStorage extends StorageBase<UserCapabilities> {
    /**
     * Built once from the class, and used by both fromJson and toJson so that writing and reading
     * agree on the declared type.
     */
    public static final Type USER_CAPABILITIES_TYPE = TypeToken.get(UserCapabilities.class).getType();

    public UserCapabilitiesStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public UserCapabilities deserializeData(String json) throws Exception {
        return StorageUtils.getUserCapabilitiesGson().fromJson(json, USER_CAPABILITIES_TYPE);
    }

    @Override
    public String serializeData(UserCapabilities toStore) throws Exception {
        return StorageUtils.getUserCapabilitiesGson().toJson(toStore, USER_CAPABILITIES_TYPE);
    }

    @Override
    public UserCapabilities handleDeserializationError(Exception exception) {
        // A parse failure gives null rather than a default object, the same result as empty
        // storage.
        return null;
    }

    @Override
    public UserCapabilities handleEmptyStorage() {
        return null;
    }

    @Override
    public String getStorageKey() {
        return "user_capabilities";
    }

}
