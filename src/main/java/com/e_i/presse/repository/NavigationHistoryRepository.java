/*
 * Reads and writes the navigation history list and its settings in preference storage. The
 * settings are cached in a field after the first read, and setHistorySettings updates the cache
 * and storage together so later reads stay consistent.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.history.ContentHistory;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.NavigationHistorySettingsStorage;
import com.e_i.presse.storage.preferences.NavigationHistoryStorage;

import java.util.List;

/**
 * Handles the navigation history and its settings
 * Stored in SharedPreferences for offline use
 */
public class NavigationHistoryRepository extends RepositoryBase {
    public final AppExecutors appExecutors;
    public final NavigationHistorySettingsStorage historySettingsStorage;
    public final NavigationHistoryStorage historyStorage;

    /**
     * Cached settings, null until the first getHistorySettings or setHistorySettings call.
     */
    public HistorySettings historySettings;

    public NavigationHistoryRepository(AppExecutors appExecutors, NavigationHistorySettingsStorage historySettingsStorage, NavigationHistoryStorage historyStorage) {
        super(appExecutors);

        this.appExecutors = appExecutors;
        this.historySettingsStorage = historySettingsStorage;
        this.historyStorage = historyStorage;
    }

    public LiveData<List<ContentHistory>> getContentHistory() {
        return historyStorage.loadFromStorage();
    }

    public HistorySettings getHistorySettings() {
        // Storage is read only while the cache is null; if storage returns null, the next call
        // reads it again.
        if (historySettings == null) {
            historySettings = historySettingsStorage.loadFromStorageSynchronized();
        }

        return historySettings;
    }

    public void resetContentHistory() {
        // Clears the history by saving null through setContentHistory.
        setContentHistory(null);
    }

    public void setContentHistory(List<ContentHistory> contentHistories) {
        historyStorage.saveToStorage(contentHistories);
    }

    public void setHistorySettings(HistorySettings historySettings) {
        // The cache is updated along with storage so that getHistorySettings does not return the
        // old value.
        this.historySettings = historySettings;
        historySettingsStorage.saveToStorage(historySettings);
    }
}
