/*
 * Persists the list of ElectionSubscription entries as a JSON array under "election_subscription",
 * using the Gson from StorageUtils.getElectionSubscriptionGson. Both fallbacks produce a fresh
 * empty ArrayList. Readers therefore always get a list they can iterate and modify, even when
 * nothing was saved or the stored text cannot be parsed.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ElectionSubscriptionStorage extends StorageBase<List<ElectionSubscription>> {

    /**
     * Parameterized List<ElectionSubscription> type handed to Gson, so that the elements decode as
     * ElectionSubscription rather than as generic maps.
     */
    public static final Type ELECTION_CITY_TYPE = TypeToken.getParameterized(List.class, ElectionSubscription.class)
            .getType();

    public ElectionSubscriptionStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "election_subscription";
    }

    @Override
    public List<ElectionSubscription> deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getElectionSubscriptionGson();
        return gson.fromJson(value, ELECTION_CITY_TYPE);
    }

    @Override
    public String serializeData(List<ElectionSubscription> data) throws Exception {
        Gson gson = StorageUtils.getElectionSubscriptionGson();
        return gson.toJson(data, ELECTION_CITY_TYPE);
    }

    @Override
    public List<ElectionSubscription> handleEmptyStorage() {
        return new ArrayList<>();
    }

    @Override
    public List<ElectionSubscription> handleDeserializationError(Exception exception) {
        return new ArrayList<>();
    }
}
