/*
 * Persists one ElectionConfiguration object as JSON under "election_configuration", using the Gson
 * from StorageUtils.getElectionConfigurationGson for both directions. A missing entry and a
 * corrupt one both come back as null, so callers cannot tell them apart and must treat null as "no
 * configuration available".
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;

public class ElectionConfigurationStorage extends StorageBase<ElectionConfiguration> {

    public ElectionConfigurationStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "election_configuration";
    }

    @Override
    public ElectionConfiguration deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getElectionConfigurationGson();
        return gson.fromJson(value, ElectionConfiguration.class);
    }

    @Override
    public String serializeData(ElectionConfiguration data) throws Exception {
        Gson gson = StorageUtils.getElectionConfigurationGson();
        return gson.toJson(data, ElectionConfiguration.class);
    }

    @Override
    public ElectionConfiguration handleEmptyStorage() {
        return null;
    }

    @Override
    public ElectionConfiguration handleDeserializationError(Exception exception) {
        return null;
    }
}
