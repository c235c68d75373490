/*
 * Manages the user's read-later list as an in-memory map from content key to ReadLaterContent,
 * which is saved through ReadLaterContentRepository and synchronised with the server when a user
 * is logged in. The constructor loads the stored entries once, purges old ones and sets
 * wasInitialized. Before that point, additions go to temporaryStorage and are merged during
 * loading. Each change rewrites storage through storeData, may trigger a synchronisation whose
 * successful result replaces the map, and posts the number of ADDED entries to numberOfReadLater.
 * List requests first synchronise when possible, then ask the repository for the content of the
 * ADDED keys, newest first.
 */
package com.e_i.presse.helpers.readlater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ReadLaterContentRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadLaterHelper {

    /**
     * Passed to DateUtils.addDaysToDate, so the purge limit is seven days before the current time.
     */
    public static final int PURGE_TIME = -7; // Days

    public final ReadLaterContentRepository readLaterContentRepository;
    public final UserRepository userRepository;

    /**
     * Holds both ADDED and DELETED entries keyed by content key; DELETED entries stay until a
     * synchronisation result replaces the map, so the server can learn about removals.
     */
    public final Map<String, ReadLaterContent> data;
    /**
     * Collects entries changed before the first load finishes, which are then applied over the
     * stored ones.
     */
    public final List<ReadLaterContent> temporaryStorage;
    public final MutableLiveData<Integer> numberOfReadLater;
    public final MutableLiveData<Event<Boolean>> shouldRefresh;

    /**
     * Stays false until the constructor's observer has handled the first non-null list; writes,
     * storage and synchronisation all wait for it.
     */
    public boolean wasInitialized = false;

    /**
     * Loads stored entries once through an observer that removes itself after the first non-null
     * emission, so later repository updates do not overwrite the map. A null emission keeps the
     * observer waiting.
     */
    public ReadLaterHelper(ReadLaterContentRepository readLaterContentRepository, UserRepository userRepository) {
        this.readLaterContentRepository = readLaterContentRepository;
        this.userRepository = userRepository;
        this.data = new HashMap<>();
        this.temporaryStorage = new ArrayList<>();
        this.numberOfReadLater = new MutableLiveData<>();
        this.shouldRefresh = new MutableLiveData<>();

        final LiveData<List<ReadLaterContent>> listLiveData = readLaterContentRepository.getReadLaterContents();

        // At initialization, stored contents are read only once in order to init data
        listLiveData.observeForever(new Observer<List<ReadLaterContent>>() {
            @Override
            public void onChanged(@Nullable List<ReadLaterContent> readLaterContents) {
                if (readLaterContents != null) {
                    // We call removeObserver to reply only once
                    listLiveData.removeObserver(this);
                    int numberAdded = 0;

                    if(!readLaterContents.isEmpty()) {
                        // For example, with a current time of day 10 at noon, purgeDate is day 3
                        // at noon, and only entries dated strictly after that are kept unchanged.
                        Date purgeDate = DateUtils.addDaysToDate(new Date(), PURGE_TIME);
                        // An older entry that is not ADDED is left out of data, so the storeData
                        // call below drops it from storage.
                        for (ReadLaterContent readLaterContent : readLaterContents) {
                            if(readLaterContent.getDate().after(purgeDate)) {
                                data.put(readLaterContent.getKey(), readLaterContent);
                                if(readLaterContent.getState() == ReadLaterState.ADDED) {
                                    numberAdded++;
                                }
                            } else {
                                // if the element should be deleted we mark it has to be delete in next synchro
                                if(readLaterContent.getState() == ReadLaterState.ADDED) {
                                    readLaterContent.setState(ReadLaterState.DELETED, new Date());
                                    data.put(readLaterContent.getKey(), readLaterContent);
                                }
                            }
                        }
                    }

                    // Only entries that are inside the window and ADDED are counted; entries that
                    // were purged to DELETED are not counted.
                    numberOfReadLater.postValue(numberAdded);
                    wasInitialized = true;

                    // Queued entries are applied after the stored ones, so the user's latest
                    // action wins for a key present in both.
                    if(!temporaryStorage.isEmpty()) {
                        for (ReadLaterContent readLaterContent : temporaryStorage) {
                            data.put(readLaterContent.getKey(), readLaterContent);
                        }
                    }

                    // Writes the purged and merged map back, which saves the state changes made
                    // above.
                    storeData();
                }
            }
        });
    }

    /**
     * Toggles: adds the content if it is not currently ADDED, otherwise marks it DELETED.
     */
    public void addOrRemoveContent(@NonNull ContentBase content) {
        addOrRemoveContent(content.getKey(), false);
    }

    public void addOrRemoveContent(@NonNull ContentLight contentLight) {
        addOrRemoveContent(contentLight.getKey(), false);
    }

    /**
     * Always results in an ADDED entry, even if the key is already ADDED, which refreshes its
     * date.
     */
    public void addReadLaterContent(String contentKey) {
        if(!StringUtils.isEmpty(contentKey)) {
            addOrRemoveContent(contentKey, true);
        }
    }

    public boolean contentAlreadyAddedInStorage(@NonNull ContentBase content) {
        return contentAlreadyAddedInStorage(content.getKey());
    }

    public boolean contentAlreadyAddedInStorage(@NonNull ContentLight contentLight) {
        return contentAlreadyAddedInStorage(contentLight.getKey());
    }

    /**
     * Clears only the local map and storage and does not start a synchronisation, then asks
     * observers to refresh and resets the count to zero.
     */
    public void emptyStorage() {
        data.clear();
        storeData();

        shouldRefresh.postValue(new Event<>(true));
        numberOfReadLater.postValue(0);
    }

    /**
     * Returns an observable object for the number of content stored for read later
     */
    public LiveData<Integer> getNumberOfReadLaterContents() {
        return this.numberOfReadLater;
    }

    /**
     * Returns an observable object of the list of the stored read later content
     */
    public LiveData<ResourceBase<List<ContentLight>>> getReadLaterContentList() {
        // Returns one LiveData that receives each non-null resource from the list request and
        // stops listening once a final resource arrives.
        final MediatorLiveData<ResourceBase<List<ContentLight>>> readLaterListLiveData = new MediatorLiveData<>();

        // Get synchronised read later list
        final Runnable getReadLaterContentList = new Runnable() {
            @Override
            public void run() {
                final LiveData<ResourceBase<List<ContentLight>>> listLiveData = getReadLaterContentListInternal();
                readLaterListLiveData.addSource(listLiveData, new Observer<ResourceBase<List<ContentLight>>>() {
                    @Override
                    public void onChanged(@Nullable ResourceBase<List<ContentLight>> listResourceBase) {
                        if (listResourceBase != null) {
                            if (listResourceBase.isFinal()) {
                                readLaterListLiveData.removeSource(listLiveData);
                            }
                            readLaterListLiveData.postValue(listResourceBase);
                        }
                    }
                });
            }
        };

        // On récupère les données
        if (userRepository.getCurrentUserValue() != null && wasInitialized) {
            // With a logged-in user, the list is fetched only after the synchronisation reaches a
            // final state, whether it succeeded or failed, so it reflects the server's answer when
            // one exists.
            final LiveData<ResourceBase> liveData = synchronizeReadLaterContentsInternal();
            readLaterListLiveData.addSource(liveData, new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    if (resourceBase != null && resourceBase.isFinal()) {
                        readLaterListLiveData.removeSource(liveData);
                        getReadLaterContentList.run();
                    }
                }
            });
        } else {
            getReadLaterContentList.run();
        }

        return readLaterListLiveData;
    }

    /**
     * Returns an observable object to know if list of the read later content should be refresh or not
     */
    public LiveData<Event<Boolean>> shouldRefreshList() {
        return shouldRefresh;
    }

    /**
     * The result is observed forever until it is final, because a MediatorLiveData only listens to
     * its sources while it has an active observer; without this the request result would never be
     * applied.
     */
    public void synchronizeReadLaterContents() {
        if(wasInitialized) {
            final LiveData<ResourceBase> liveData = synchronizeReadLaterContentsInternal();

            liveData.observeForever(new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    if (resourceBase != null && resourceBase.isFinal()) {
                        liveData.removeObserver(this);
                    }
                }
            });
        }
    }

    /**
     * Builds the new entry, then either applies it to data, stores it, synchronises it and
     * recounts, or queues it in temporaryStorage if loading has not finished.
     */
    private void addOrRemoveContent(String contentKey, boolean add) {
        if(!StringUtils.isEmpty(contentKey)) {
            ReadLaterContent readLaterContent;

            if(add || !contentAlreadyAddedInStorage(contentKey)) {
                readLaterContent = new ReadLaterContent(contentKey, ReadLaterState.ADDED, new Date());
                // Posts true only when the key is missing from the map entirely, and false when a
                // DELETED or ADDED entry already exists for it.
                shouldRefresh.postValue(new Event<>(!data.containsKey(contentKey)));
            } else {
                readLaterContent = new ReadLaterContent(contentKey, ReadLaterState.DELETED, new Date());
            }

            if(wasInitialized) {
                // If we have already 20 added contents we must delete the oldest one
                if(readLaterContent.getState() == ReadLaterState.ADDED && data.size() >= 20) {
                    // For example, with 22 entries of which 20 are ADDED, the ADDED entry with the
                    // earliest date is removed outright rather than marked DELETED, and the put
                    // below restores the count to 20.
                    int addedContent = 0;
                    // Starting at the current time means only entries dated strictly earlier can
                    // be chosen as the oldest.
                    Date itemDate = new Date();
                    String key = null;

                    for (ReadLaterContent currentContent : data.values()) {
                        if (currentContent.getState() == ReadLaterState.ADDED) {
                            addedContent++;

                            if(currentContent.getDate().before(itemDate)) {
                                itemDate = currentContent.getDate();
                                key = currentContent.getKey();
                            }
                        }
                    }

                    // A map that reaches 20 entries only because of DELETED entries loses nothing.
                    if(addedContent >= 20 && key != null) {
                        data.remove(key);
                    }

                }

                data.put(contentKey, readLaterContent);
                storeData();
                // Synchronisation runs only for a logged-in user; otherwise the change stays local
                // until a later synchronisation.
                if(userRepository.getCurrentUserValue() != null) {
                    synchronizeReadLaterContents();
                }

                numberOfReadLater.postValue(getNumberOfAddedElements());
            } else {
                temporaryStorage.add(readLaterContent);
            }
        }
    }

    /**
     * Counts only ADDED entries, because DELETED ones stay in data until synchronisation.
     */
    private int getNumberOfAddedElements() {
        int numberOfAddedElements = 0;

        for (ReadLaterContent readLaterContent : this.data.values()) {
            if (readLaterContent.getState() == ReadLaterState.ADDED) {
                numberOfAddedElements++;
            }
        }

        return numberOfAddedElements;
    }

    private LiveData<ResourceBase<List<ContentLight>>> getReadLaterContentListInternal() {
        List<String> readLaterList = new ArrayList<>();
        List<ReadLaterContent> readLaterContentsList = new ArrayList<>(data.values());

        // Sorts by date, newest first; entries with equal dates compare as 0, and the sort keeps
        // their order from the map's iteration.
        Collections.sort(readLaterContentsList, new Comparator<ReadLaterContent>() {
            @Override
            public int compare(ReadLaterContent readLaterContent1, ReadLaterContent readLaterContent2) {
                if(readLaterContent1.getDate().after(readLaterContent2.getDate())) {
                    return -1;
                }
                if(readLaterContent1.getDate().before(readLaterContent2.getDate())) {
                    return 1;
                }
                return 0;
            }
        });

        for (ReadLaterContent readLaterContent : readLaterContentsList) {
            if (readLaterContent.getState() == ReadLaterState.ADDED) {
                readLaterList.add(readLaterContent.getKey());
            }
        }

        // Only ADDED keys are requested, and the authentication flag is passed along with them.
        return readLaterContentRepository.getReadLaterContentList(SessionData.isUserAuthenticated(), readLaterList);
    }

    /**
     * Saves a copy of every map value, DELETED entries included, replacing what was stored.
     */
    private void storeData() {
        readLaterContentRepository.setReadLaterContents(new ArrayList<>(data.values()));
    }

    private boolean contentAlreadyAddedInStorage(String contentKey) {
        // True only for a non-empty key whose entry exists and is ADDED; a DELETED entry counts as
        // absent.
        return !StringUtils.isEmpty(contentKey) && data.get(contentKey) != null && data.get(contentKey).getState() == ReadLaterState.ADDED;
    }

    /**
     * Returns an empty LiveData that never emits if loading has not finished.
     */
    private LiveData<ResourceBase> synchronizeReadLaterContentsInternal() {
        final MediatorLiveData<ResourceBase> readLaterListLiveData = new MediatorLiveData<>();

        if (wasInitialized) {
            // Sends every entry, including DELETED ones, so the server can apply removals as well
            // as additions.
            final LiveData<ResourceBase<List<ReadLaterContent>>> liveData = readLaterContentRepository.synchronizeReadLaterContentList(new ArrayList<>(data.values()), SessionData.isUserAuthenticated());

            readLaterListLiveData.addSource(liveData, new Observer<ResourceBase<List<ReadLaterContent>>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<List<ReadLaterContent>> listResourceBase) {
                    if (listResourceBase != null) {
                        if(listResourceBase.isFinal()) {
                            readLaterListLiveData.removeSource(liveData);

                            // On success the server's list fully replaces the map and storage; a
                            // failure leaves local data untouched, though the resource is still
                            // forwarded.
                            if(listResourceBase.isSuccess() && listResourceBase.getData() != null) {
                                data.clear();
                                for (ReadLaterContent readLaterContent : listResourceBase.getData()) {
                                    data.put(readLaterContent.getKey(), readLaterContent);
                                }

                                storeData();
                                // The count posted here is the size of the whole returned list.
                                numberOfReadLater.postValue(data.size());
                            }
                        }
                        readLaterListLiveData.postValue(listResourceBase);
                    }
                }
            });
        }

        return readLaterListLiveData;
    }
}
