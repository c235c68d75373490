/*
 * Keeps a list of ContentLight items as one JSON string in Preferences, filling in the StorageBase
 * hooks for the key, the conversion and the fallback values. Text goes to and from the list
 * through the Gson returned by StorageUtils.getContentLightGson, typed by CONTENTS_TYPE. A missing
 * entry and an entry that cannot be parsed both give a new empty list instead of null.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MostViewedContentsStorage extends StorageBase<List<ContentLight>> {

    /**
     * Describes List<ContentLight> with its element type, so Gson builds ContentLight objects and
     * not generic maps for each element.
     */
    public final static Type CONTENTS_TYPE =
            TypeToken.getParameterized(List.class, ContentLight.class).getType();

    /**
     * Public and not final, so any holder of this object can reassign it, and getStorageKey then
     * returns the new key.
     */
    public String storageKey = "most_viewed_contents";

    public MostViewedContentsStorage(Preferences prefs, AppExecutors appExecutors) {
        super(prefs, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return storageKey;
    }

    @Override
    public List<ContentLight> deserializeData(String data) throws Exception {
        return StorageUtils.getContentLightGson().fromJson(data, CONTENTS_TYPE);
    }

    @Override
    public List<ContentLight> handleDeserializationError(Exception e) {
        return new ArrayList<>();
    }

    @Override
    public List<ContentLight> handleEmptyStorage() {
        return new ArrayList<>();
    }

    @Override
    public String serializeData(List<ContentLight> data) throws Exception {
        return StorageUtils.getContentLightGson().toJson(data, CONTENTS_TYPE);
    }

}
