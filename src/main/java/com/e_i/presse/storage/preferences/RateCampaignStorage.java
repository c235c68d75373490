/*
 * Keeps a single RateCampaign as JSON under "rate_campaign", converted with the Gson from
 * StorageUtils.getRateCampaignGson and RATE_CAMPAIGN_TYPE. Both fallback hooks return null, so a
 * caller cannot tell a missing entry from stored text that failed to parse.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RateCampaignStorage extends StorageBase<RateCampaign> {

    /**
     * With no type arguments, getParameterized describes the RateCampaign class itself.
     */
    public final static Type RATE_CAMPAIGN_TYPE =
            TypeToken.getParameterized(RateCampaign.class).getType();

    public RateCampaignStorage(Preferences prefs, AppExecutors executors) {
        super(prefs, executors);
    }

    @Override
    public RateCampaign deserializeData(String data) throws Exception {
        return StorageUtils.getRateCampaignGson().fromJson(data, RATE_CAMPAIGN_TYPE);
    }

    @Override
    public String serializeData(RateCampaign data) throws Exception {
        return StorageUtils.getRateCampaignGson().toJson(data, RATE_CAMPAIGN_TYPE);
    }

    @Override
    public String getStorageKey() {
        return "rate_campaign";
    }

    @Override
    public RateCampaign handleDeserializationError(Exception e) {
        // Drops the exception and gives null, the same result as an empty entry.
        return null;
    }

    @Override
    public RateCampaign handleEmptyStorage() {
        return null;
    }

}
