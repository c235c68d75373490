/*
 * Persists one InAppProductInformation object as JSON under "product_information", using the Gson
 * from StorageUtils.getInAppProductInformationGson for both directions. No data and corrupt data
 * both read back as null. Callers therefore need a null check before using any product
 * information.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;

public class InAppProductInformationStorage extends StorageBase<InAppProductInformation> {

    public InAppProductInformationStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "product_information";
    }

    @Override
    public InAppProductInformation deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getInAppProductInformationGson();
        return gson.fromJson(value, InAppProductInformation.class);
    }

    @Override
    public String serializeData(InAppProductInformation data) throws Exception {
        Gson gson = StorageUtils.getInAppProductInformationGson();
        return gson.toJson(data, InAppProductInformation.class);
    }

    @Override
    public InAppProductInformation handleEmptyStorage() {
        return null;
    }

    @Override
    public InAppProductInformation handleDeserializationError(Exception exception) {
        return null;
    }
}
