/*
 * Persists a list of ContentBase objects as one JSON array under the key "content", using the Gson
 * from StorageUtils.getContentGson. The empty-storage and read-error hooks each return a new empty
 * ArrayList, so these fallbacks are never null and can be modified by the caller.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContentStorage extends StorageBase<List<ContentBase>> {

    /**
     * Parameterized List<ContentBase> type; because of generic erasure, Gson needs it to know each
     * element's type when reading the array back.
     */
    public static final Type CONTENT_TYPE = TypeToken.getParameterized(List.class, ContentBase.class).getType();

    public ContentStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "content";
    }

    @Override
    public List<ContentBase> deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getContentGson();
        return gson.fromJson(value, CONTENT_TYPE);
    }

    @Override
    public String serializeData(List<ContentBase> data) throws Exception {
        Gson gson = StorageUtils.getContentGson();
        return gson.toJson(data, CONTENT_TYPE);
    }

    @Override
    public List<ContentBase> handleEmptyStorage() {
        return new ArrayList<>();
    }

    @Override
    public List<ContentBase> handleDeserializationError(Exception exception) {
        return new ArrayList<>();
    }
}
