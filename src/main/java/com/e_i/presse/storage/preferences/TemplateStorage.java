/*
 * Stores the app's TemplateList in preferences as JSON under TEMPLATE_STORAGE_KEY, using the
 * shared template Gson from StorageUtils for both directions. An empty entry and data that fails
 * to deserialize both come back as null, so callers must handle a missing template list.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TemplateStorage extends StorageBase<TemplateList> {
    //--------------------
    //  Static fields
    //--------------------
    public static final Type  TEMPLATE_TYPE = TypeToken.get(TemplateList.class).getType();

    //---------------------------
    //  Constructors
    //---------------------------
    public TemplateStorage(Preferences preferences, AppExecutors appExecutors){
        super(preferences, appExecutors);
    }

    //------------------------
    //  Implementation
    //------------------------
    @Override
    public String getStorageKey() {
        return StorageUtils.TEMPLATE_STORAGE_KEY;
    }

    @Override
    public TemplateList handleEmptyStorage() {
        // Null, the same result as a read error.
        return null;
    }

    @Override
    public TemplateList deserializeData(String serializedData) throws Exception {
        return StorageUtils.getTemplateGson().fromJson(serializedData, TEMPLATE_TYPE);
    }

    @Override
    public TemplateList handleDeserializationError(Exception e) {
        return null;
    }

    @Override
    public String serializeData(TemplateList data) throws Exception {
        return StorageUtils.getTemplateGson().toJson(data, TEMPLATE_TYPE);
    }
}
