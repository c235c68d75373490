/*
 * Saves the UserAuthorisation object as JSON under AUTHORISATION_STORAGE_KEY with the plain user
 * authorisation Gson, which maps its fields by reflection. Nothing stored and unreadable stored
 * text both return null, so a null result does not tell the two cases apart.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

public class UserAuthorisationStorage extends StorageBase<UserAuthorisation> {

    //--------------------
    //  Constructors
    //--------------------
    public UserAuthorisationStorage(Preferences preferences, AppExecutors appExecutors){
        super(preferences, appExecutors);
    }

    //----------------------
    //  Implementation
    //----------------------
    @Override
    public String getStorageKey() {
        return StorageUtils.AUTHORISATION_STORAGE_KEY;
    }

    @Override
    public UserAuthorisation handleEmptyStorage() {
        return null;
    }

    @Override
    public UserAuthorisation deserializeData(String serializedData) throws Exception {
        // A class literal is enough here because UserAuthorisation needs no generic type
        // information.
        return StorageUtils.getUserAuthorisationGson().fromJson(serializedData, UserAuthorisation.class);
    }

    @Override
    public UserAuthorisation handleDeserializationError(Exception e) {
        return null;
    }

    @Override
    public String serializeData(UserAuthorisation data) throws Exception {
        return StorageUtils.getUserAuthorisationGson().toJson(data, UserAuthorisation.class);
    }
}
