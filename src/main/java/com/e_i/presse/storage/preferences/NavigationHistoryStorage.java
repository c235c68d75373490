/*
 * Keeps the navigation history as a list of ContentHistory entries stored as one JSON string under
 * "navigation_history". Conversion goes through the Gson from
 * StorageUtils.getNavigationHistoryGson with NAVIGATION_HISTORY_TYPE. A parse failure and a
 * missing entry each give a fresh empty list, so an unreadable history is treated the same as no
 * history.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.history.ContentHistory;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NavigationHistoryStorage extends StorageBase<List<ContentHistory>> {

    /**
     * The full generic type List<ContentHistory>, so Gson builds each element as a ContentHistory
     * and not as a generic map.
     */
    public final static Type NAVIGATION_HISTORY_TYPE =
            TypeToken.getParameterized(List.class, ContentHistory.class).getType();

    public NavigationHistoryStorage(Preferences prefs, AppExecutors appExecutors) {
        super(prefs, appExecutors);
    }

    @Override
    public List<ContentHistory> deserializeData(String data) throws Exception {
        return StorageUtils.getNavigationHistoryGson().fromJson(data, NAVIGATION_HISTORY_TYPE);
    }

    @Override
    public List<ContentHistory> handleDeserializationError(Exception e) {
        return new ArrayList<>();
    }

    @Override
    public List<ContentHistory> handleEmptyStorage() {
        return new ArrayList<>();
    }

    @Override
    public String serializeData(List<ContentHistory> data) throws Exception {
        return StorageUtils.getNavigationHistoryGson().toJson(data, NAVIGATION_HISTORY_TYPE);
    }

    @Override
    public String getStorageKey() {
        return "navigation_history";
    }

}
