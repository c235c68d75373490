package com.e_i.presse.core.storage;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.utils.StringUtils;
import com.ei.utils.Log;

/**
 * this is a base class for a storage. the class saves the given object with the {@link Preferences} class into the StorageBase. this is just a simple cache. the data storage is up to you. the object MUST BE serializable and deserializable.
 * you can load a saved storage with {@link #loadFromStorage()} which returns a LiveData<T> or you can load it synchronized from your current thread with {@link #loadFromStorageSynchronized()}
 * Please implement the {@link #getStorageKey()} method; {@link #loadData()} and {@link #storeData(String)} can be overridden.
 * You have to implement your own serialization and deserialization methods. Please implement {@link #serializeData(Object)} and {@link #deserializeData(String)} accordingly.
 */

public abstract class StorageBase<T> {

    public final AppExecutors appExecutors;

    public final Preferences preferences;

    public final MutableLiveData<T> baseLiveData;

    public StorageBase(Preferences preferences, AppExecutors appExecutors) {

        this.preferences = preferences;
        this.appExecutors = appExecutors;
        this.baseLiveData = new MutableLiveData<>();
    }

    public abstract T deserializeData(String serializedData) throws Exception;

    public abstract String serializeData(T data) throws Exception;

    public abstract String getStorageKey();

    /**
     * Reads the raw string under getStorageKey(); a missing key yields "", which is treated as
     * empty storage.
     */
    public String loadData() {
        return preferences.getSharedPreferences().getString(getStorageKey(), "");
    }

    /**
     * Returns a new MediatorLiveData per call, fed from the shared baseLiveData, so every caller
     * sees every later post.
     */
    public LiveData<T> loadFromStorage() {

        final MediatorLiveData<T> data = new MediatorLiveData<>();

        // postValue lets the forwarder work regardless of which thread delivers.
        data.addSource(baseLiveData, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                data.postValue(t);
            }
        });

        // Without preferences nothing is loaded and the returned LiveData only gets values posted
        // by other calls.
        if (preferences != null) {

            Runnable load = new Runnable() {

                @Override
                public void run() {

                    T dataFromStorage = null;
                    String rawData = loadData();

                    // Empty raw data skips deserialization and takes the handleEmptyStorage result
                    // instead.
                    if (!StringUtils.isEmpty(rawData)) {

                        try {
                            dataFromStorage = deserializeData(rawData);
                            baseLiveData.postValue(dataFromStorage);

                        } catch (Exception e) {
                            // A failed deserialization still posts a value, so observers always
                            // receive exactly one result per load.
                            T entryData = handleDeserializationError(e);
                            baseLiveData.postValue(entryData);
                        }

                    } else {
                        T entryData = handleEmptyStorage();
                        baseLiveData.postValue(entryData);
                    }
                }
            };

            // Runs inline when already on the disk thread, so the reload after a write posts the stored
            // value before the writer's next step, which may read it back.
            if (appExecutors.isDiskIOThread()) {
                load.run();

            } else {
                appExecutors.diskIO().execute(load);
            }
        }

        return data;
    }

    /**
     * Reads preferences on the calling thread; same empty and error handling as loadFromStorage
     * but returns directly.
     */
    @MainThread
    public T loadFromStorageSynchronized() {

        T dataFromStorage;
        String rawData = loadData();

        if (!StringUtils.isEmpty(rawData)) {

            try {
                dataFromStorage = deserializeData(rawData);

            } catch (Exception e) {
                dataFromStorage = handleDeserializationError(e);
            }
        } else {
            dataFromStorage = handleEmptyStorage();
        }

        return dataFromStorage;
    }

    /**
     * handles the case when no data was found in the storage.
     * override to implement your own logic.
     */
    public abstract T handleEmptyStorage();

    /**
     * handles the case when there was en error by deserializing the data from storage.
     * the exception tells you the reason for the error.
     * override to implement your own logic.
     *
     * @param e exception for the reason for the error
     */
    public abstract T handleDeserializationError(Exception e);

    /**
     * Null data is stored as "", which the next load treats as empty storage.
     */
    public void saveToStorage(final T data) {

        if (preferences != null) {

            Runnable storeData = new Runnable() {

                @SuppressLint("ApplySharedPref")
                @Override
                public void run() {
                    try {
                        String rawData = "";

                        if (data != null) {
                            rawData = serializeData(data);
                        }

                        storeData(rawData);
                        // Reloading after the write pushes the stored value to every observer of
                        // baseLiveData.
                        loadFromStorage();

                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
            };

            // Runs inline when already on the disk thread, avoiding a second queued task.
            if (appExecutors.isDiskIOThread()) {
                storeData.run();

            } else {
                appExecutors.diskIO().execute(storeData);
            }
        }
    }

    @WorkerThread
    public void storeData(String rawData) {
        // commit() writes synchronously, so the following reload reads the new value.
        preferences.getEditor().putString(getStorageKey(), rawData).commit();
    }
}
