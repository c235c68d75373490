/*
 * Persists a single favorite Edition as JSON under "edition_favorite", using the Gson from
 * StorageUtils.getFavoriteEditionGson. An entry that is absent and an entry that cannot be decoded
 * both read back as null, so null is the only "no favorite" signal callers receive.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;

public class FavoriteEditionStorage extends StorageBase<Edition> {

    public FavoriteEditionStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "edition_favorite";
    }

    @Override
    public Edition deserializeData(String value) throws Exception {
        // A Gson instance is fetched from StorageUtils on every call, so encoding and decoding use
        // the same configuration.
        Gson gson = StorageUtils.getFavoriteEditionGson();
        return gson.fromJson(value, Edition.class);
    }

    @Override
    public String serializeData(Edition data) throws Exception {
        Gson gson = StorageUtils.getFavoriteEditionGson();
        return gson.toJson(data, Edition.class);
    }

    @Override
    public Edition handleEmptyStorage() {
        return null;
    }

    @Override
    public Edition handleDeserializationError(Exception exception) {
        return null;
    }
}
