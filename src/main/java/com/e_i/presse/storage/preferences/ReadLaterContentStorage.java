/*
 * Keeps the read-later list of ReadLaterContent entries as one JSON string under "read_later".
 * Conversion goes through the Gson from StorageUtils.getReadLaterContentGson with READ_LATER_TYPE.
 * Both a missing entry and stored text that fails to parse give a new empty list, so callers get a
 * list they can add to instead of null.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReadLaterContentStorage extends StorageBase<List<ReadLaterContent>> {

    /**
     * The full generic type List<ReadLaterContent>, so Gson builds each element as a
     * ReadLaterContent and not as a generic map.
     */
    public final static Type READ_LATER_TYPE =
            TypeToken.getParameterized(List.class, ReadLaterContent.class).getType();

    public ReadLaterContentStorage(Preferences prefs, AppExecutors appExecutors) {
        super(prefs, appExecutors);
    }

    @Override
    public List<ReadLaterContent> deserializeData(String data) throws Exception {
        return StorageUtils.getReadLaterContentGson().fromJson(data, READ_LATER_TYPE);
    }

    @Override
    public List<ReadLaterContent> handleDeserializationError(Exception e) {
        // Unreadable stored text falls back to an empty list, so the list starts again from
        // nothing rather than failing.
        return new ArrayList<>();
    }

    @Override
    public List<ReadLaterContent> handleEmptyStorage() {
        return new ArrayList<>();
    }

    @Override
    public String serializeData(List<ReadLaterContent> data) throws Exception {
        return StorageUtils.getReadLaterContentGson().toJson(data, READ_LATER_TYPE);
    }

    @Override
    public String getStorageKey() {
        return "read_later";
    }

}
