/*
 * Stores the user's UserActions in preferences under USER_INTERACTION_STORAGE_KEY as JSON through
 * the user interaction Gson. Unlike the template and authorisation storages, an empty entry or a
 * failed read gives a new empty UserActions rather than null, so callers receive an object from
 * both paths.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.UserActions;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserActionsStorage extends StorageBase<UserActions> {
    //--------------------------
    //  Static fields
    //--------------------------
    public final static Type READ_LATER_TYPE = TypeToken.getParameterized(UserActions.class).getType();

    //--------------------------
    //  Constructors
    //--------------------------
    public UserActionsStorage(Preferences preferences, AppExecutors appExecutors){
        super(preferences, appExecutors);
    }

    //---------------------------
    //  implementation
    //---------------------------
    @Override
    public String getStorageKey() {
        return StorageUtils.USER_INTERACTION_STORAGE_KEY;
    }

    @Override
    public UserActions handleEmptyStorage() {
        return new UserActions();
    }

    @Override
    public UserActions deserializeData(String serializedData) throws Exception {
        return StorageUtils.getUserInteractionGson().fromJson(serializedData, READ_LATER_TYPE);
    }

    @Override
    public UserActions handleDeserializationError(Exception e) {
        // Falls back to a fresh object, matching handleEmptyStorage, so unreadable stored data
        // behaves like no data.
        return new UserActions();
    }

    @Override
    public String serializeData(UserActions data) throws Exception {
        return StorageUtils.getUserInteractionGson().toJson(data, READ_LATER_TYPE);
    }
}
