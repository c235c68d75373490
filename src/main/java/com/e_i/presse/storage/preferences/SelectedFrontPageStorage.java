/*
 * Keeps the selected FrontPageLayout as JSON under "selected_front_page", converted with the Gson
 * from StorageUtils.getPageTemplateGson and the FrontPageLayout class as the type. Both fallback
 * hooks return null, so no selection and unreadable stored data give the same result.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

public class SelectedFrontPageStorage extends StorageBase<FrontPageLayout> {

    public SelectedFrontPageStorage(Preferences prefs, AppExecutors executors) {
        super(prefs, executors);
    }

    @Override
    public FrontPageLayout deserializeData(String data) throws Exception {
        // FrontPageLayout.class is passed as the target type because FrontPageLayout is read as a
        // single non-generic object.
        return StorageUtils.getPageTemplateGson().fromJson(data, FrontPageLayout.class);
    }

    @Override
    public String serializeData(FrontPageLayout data) throws Exception {
        return StorageUtils.getPageTemplateGson().toJson(data, FrontPageLayout.class);
    }

    @Override
    public String getStorageKey() {
        return "selected_front_page";
    }

    @Override
    public FrontPageLayout handleDeserializationError(Exception e) {
        // Ignores the exception and gives null, the same result as an empty entry.
        return null;
    }

    @Override
    public FrontPageLayout handleEmptyStorage() {
        return null;
    }

}
