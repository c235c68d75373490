/*
 * Stores a zoom factor as a Float in preferences, written as its decimal text and parsed back,
 * with 1.0 as the fallback.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

public class ZoomStorage extends StorageBase<Float> {

    public ZoomStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public Float deserializeData(String json) throws Exception {
        // Float.valueOf throws NumberFormatException on non-numeric text such as "abc". For
        // example, "1.5" parses to 1.5.
        return Float.valueOf(json);
    }

    @Override
    public Float handleDeserializationError(Exception exception) {
        // Unreadable and missing values both fall back to 1.0, which means no scaling.
        return 1.0F;
    }

    @Override
    public Float handleEmptyStorage() {
        return 1.0F;
    }

    @Override
    public String serializeData(Float toStore) throws Exception {
        return String.valueOf(toStore);
    }

    @Override
    public String getStorageKey() {
        return "user_zoom";
    }

}
