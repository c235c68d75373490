/*
 * Keeps one HistorySettings object as a JSON string under "history_settings", converted with the
 * Gson from StorageUtils.getHistorySettingsGson and HISTORY_SETTINGS_TYPE. When nothing is stored
 * or the stored text fails to parse, both fallback hooks build a new HistorySettings from true and
 * Duration.LONG, so these hooks never give null.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NavigationHistorySettingsStorage extends StorageBase<HistorySettings> {

    /**
     * With no type arguments, getParameterized describes the HistorySettings class itself.
     */
    public final static Type HISTORY_SETTINGS_TYPE =
            TypeToken.getParameterized(HistorySettings.class).getType();

    public NavigationHistorySettingsStorage(Preferences prefs, AppExecutors appExecutors) {
        super(prefs, appExecutors);
    }

    @Override
    public HistorySettings deserializeData(String data) throws Exception {
        return StorageUtils.getHistorySettingsGson().fromJson(data, HISTORY_SETTINGS_TYPE);
    }

    @Override
    public HistorySettings handleDeserializationError(Exception e) {
        // Returns a new object on every call, so a caller that changes the returned default does
        // not change the defaults other callers receive.
        return new HistorySettings(true, HistorySettings.Duration.LONG);
    }

    @Override
    public HistorySettings handleEmptyStorage() {
        return new HistorySettings(true, HistorySettings.Duration.LONG);
    }

    @Override
    public String serializeData(HistorySettings data) throws Exception {
        return StorageUtils.getHistorySettingsGson().toJson(data, HISTORY_SETTINGS_TYPE);
    }

    @Override
    public String getStorageKey() {
        return "history_settings";
    }

}
