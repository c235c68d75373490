/*
 * Persists the list of FrontPageLayout entries as one JSON array under "front_pages", using the
 * Gson from StorageUtils.getPageTemplateGson. The two fallbacks differ: an empty store gives null,
 * while an unreadable value gives an empty list. Callers can therefore tell "never saved" (null)
 * from "saved but unreadable" (empty).
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FrontPagesStorage extends StorageBase<List<FrontPageLayout>> {

    /**
     * Parameterized List<FrontPageLayout> type, so that Gson can rebuild the element type lost to
     * erasure.
     */
    public static final Type FRONT_PAGES_TYPE = TypeToken
            .getParameterized(List.class, FrontPageLayout.class).getType();

    public FrontPagesStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "front_pages";
    }

    @Override
    public List<FrontPageLayout> deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getPageTemplateGson();
        return gson.fromJson(value, FRONT_PAGES_TYPE);
    }

    @Override
    public String serializeData(List<FrontPageLayout> data) throws Exception {
        Gson gson = StorageUtils.getPageTemplateGson();
        return gson.toJson(data, FRONT_PAGES_TYPE);
    }

    @Override
    public List<FrontPageLayout> handleEmptyStorage() {
        return null;
    }

    @Override
    public List<FrontPageLayout> handleDeserializationError(Exception exception) {
        return new ArrayList<>();
    }
}
