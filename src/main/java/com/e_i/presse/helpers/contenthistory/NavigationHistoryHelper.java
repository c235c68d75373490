/*
 * Keeps an in-memory map from content key to the date that content was last read, and compares it
 * with a content's change date to report it as new, read or updated. The constructor loads the
 * stored history once through the repository's LiveData, drops entries older than the configured
 * duration, and then writes the pruned map back. Reads recorded before that load finishes are
 * buffered and merged in afterwards. Each later read rewrites the whole stored list. When history
 * is deactivated, every query answers NEW and the stored history is wiped.
 */
package com.e_i.presse.helpers.contenthistory;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.history.ContentHistory;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.repository.NavigationHistoryRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationHistoryHelper {

    /**
     * Day offsets passed to DateUtils.addDaysToDate to compute the cutoff. They are negative so
     * the cutoff lies in the past: SHORT keeps entries read within the last day, and any other
     * duration keeps the last 7 days.
     */
    public static final int SHORT_DURATION = -1;
    public static final int LONG_DURATION = -7;

    public final NavigationHistoryRepository repository;
    /**
     * Becomes true once the first non-null stored list has been merged, or straight away when
     * history is off. Until then, reads go to temporaryStorage instead of data.
     */
    public boolean wasInitialized = false;
    /**
     * Reads recorded before the stored history arrives; they are merged into data at load time.
     */
    public final List<ContentHistory> temporaryStorage;
    /**
     * One entry per content key, holding only the most recent read date because each put replaces
     * the earlier one.
     */
    public final Map<String, ContentHistory> data;

    public NavigationHistoryHelper(NavigationHistoryRepository repository) {
        this.repository = repository;
        data = new HashMap<>();
        temporaryStorage = new ArrayList<>();
        if (repository.getHistorySettings().isActivated()) {

            LiveData<List<ContentHistory>> listLiveData = repository.getContentHistory();
            listLiveData.observeForever(new Observer<List<ContentHistory>>() {
                @Override
                public void onChanged(@Nullable List<ContentHistory> contentHistories) {
                    if (contentHistories != null) {
                        // Detached on the first non-null list, so only that list is loaded and
                        // later emissions never reload or re-prune the map.
                        listLiveData.removeObserver(this);


                        if (!contentHistories.isEmpty()) {
                            // Example: with SHORT the cutoff is now minus one day, so an entry
                            // read two days ago fails after() and is not kept.
                            Date lastDate = DateUtils.addDaysToDate(new Date(), getHistorySettingsDuration(repository.getHistorySettings()));

                            for (ContentHistory contentHistory : contentHistories) {
                                if (contentHistory.getDate().after(lastDate)) {
                                    data.put(contentHistory.getId(), contentHistory);
                                }
                            }
                        }

                        wasInitialized = true;


                        // Buffered reads are put after the stored ones, so a read made during
                        // loading replaces an older stored entry with the same key.
                        if (!temporaryStorage.isEmpty()) {
                            for (ContentHistory contentHistory : temporaryStorage) {
                                data.put(contentHistory.getId(), contentHistory);
                            }
                        }

                        // Writing back here also removes the expired entries from storage, not
                        // only from memory.
                        storeData();
                    }
                }
            });
        } else {

            wasInitialized = true;
            // History switched off at construction erases both the map and the stored list.
            clearStorage();
        }
    }


    private void clearStorage() {
        data.clear();
        repository.resetContentHistory();
    }

    /**
     * Only SHORT maps to the one-day window; every other duration value falls to the seven-day
     * default.
     */
    private int getHistorySettingsDuration(HistorySettings historySettings) {
        switch (historySettings.getDuration()) {

            case SHORT:
                return SHORT_DURATION;
            default:
                return LONG_DURATION;
        }
    }

    private void storeData() {
        repository.setContentHistory(new ArrayList<>(data.values()));
    }

    /**
     * Does nothing for a null content, deactivated history or an empty key. A null readDate is
     * taken as the current time.
     */
    public void addContentHistory(ContentBase contentBase, Date readDate) {
        if (contentBase != null) {

            boolean historyActivated = repository.getHistorySettings().isActivated();
            if (historyActivated) {

                if (readDate == null) {
                    readDate = new Date();
                }

                String contentBaseKey = contentBase.getKey();
                if (!StringUtils.isEmpty(contentBaseKey)) {

                    ContentHistory contentHistory = new ContentHistory(contentBaseKey, readDate);
                    if (wasInitialized) {

                        data.put(contentBaseKey, contentHistory);

                        storeData();
                    } else {

                        temporaryStorage.add(contentHistory);

                    }
                }
            }
        }
    }

    /**
     * Clearing happens before the new settings are saved. Activating keeps whatever is already
     * stored.
     */
    public void addSettings(boolean activatedHistory, HistorySettings.Duration durationHistory) {

        if (!activatedHistory) {

            clearStorage();
        }

        repository.setHistorySettings(new HistorySettings(activatedHistory, durationHistory));
    }


    /**
     * Light contents are judged against getDate, while full contents at 165 use getLastDate.
     */
    public HistoryState getContentHistoryState(ContentLight contentLight) {

        if (contentLight != null) {

            return getContentHistoryState(contentLight.getKey(), contentLight.getDate());
        } else {

            return HistoryState.NEW;
        }
    }


    public boolean getHistoryActivation() {
        return repository.getHistorySettings().isActivated();
    }

    public HistorySettings.Duration getHistoryDuration() {
        return repository.getHistorySettings().getDuration();
    }


    public HistoryState getContentHistoryState(ContentBase contentBase) {

        if (contentBase != null) {

            return getContentHistoryState(contentBase.getKey(), contentBase.getLastDate());
        } else {

            return HistoryState.NEW;
        }
    }


    /**
     * A key that was never read, or a null change date, gives NEW. Example: read at 10:00 and
     * changed at 11:00 gives UPDATED; changed at 09:00 or exactly at 10:00 gives READ, because
     * before() is strict.
     */
    private HistoryState getContentHistoryState(String contentKey, Date changeDate) {
        boolean historyActivated = repository.getHistorySettings().isActivated();
        if (historyActivated) {

            ContentHistory contentHistory = null;
            if (!StringUtils.isEmpty(contentKey)) {

                contentHistory = data.get(contentKey);
            }

            if (contentHistory != null && changeDate != null) {

                boolean isUpdated = contentHistory.getDate().before(changeDate);

                return isUpdated ? HistoryState.UPDATED : HistoryState.READ;
            } else {

                return HistoryState.NEW;
            }
        } else {

            return HistoryState.NEW;
        }
    }

}
