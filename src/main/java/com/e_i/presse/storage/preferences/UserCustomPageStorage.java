/*
 * Stores the user's ScreenLayout as JSON in preferences under a fixed key, converting it with the
 * page-template Gson from StorageUtils. StorageBase, built from the given preferences and
 * executors, drives the reads and writes.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

public class UserCustomPageStorage extends StorageBase<ScreenLayout> {

    public UserCustomPageStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public ScreenLayout deserializeData(String json) throws Exception {
        // Both directions use the same Gson and ScreenLayout.class, so a layout written here reads
        // back through the same adapters.
        return StorageUtils.getPageTemplateGson().fromJson(json,ScreenLayout.class);
    }

    @Override
    public String serializeData(ScreenLayout toStore) throws Exception {
        return StorageUtils.getPageTemplateGson().toJson(toStore,ScreenLayout.class);
    }

    @Override
    public String getStorageKey() {
        return "user_custom_page";
    }

    @Override
    public ScreenLayout handleDeserializationError(Exception exception) {
        // Corrupt JSON and empty storage both yield null, so callers must handle a missing layout.
        return null;
    }

    @Override
    public ScreenLayout handleEmptyStorage() {
        return null;
    }
    
}
