/*
 * Keeps a list of NotificationModel entries as one JSON string under "notification_models", using
 * the Gson from StorageUtils.getNotificationModelGson and NOTIFICATION_MODELS_TYPE. The two
 * fallback hooks differ: stored text that fails to parse gives an empty list, but a missing entry
 * gives null. Code reading this storage therefore has to handle both null and an empty list.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotificationModelsStorage extends StorageBase<List<NotificationModel>> {

    /**
     * Describes List<NotificationModel> with its element type, so Gson builds NotificationModel
     * objects for the elements.
     */
    public final static Type NOTIFICATION_MODELS_TYPE =
            TypeToken.getParameterized(List.class, NotificationModel.class).getType();


    public NotificationModelsStorage(Preferences prefs, AppExecutors appExecutors) {
        super(prefs, appExecutors);
    }

    @Override
    public List<NotificationModel> deserializeData(String data) throws Exception {
        return StorageUtils.getNotificationModelGson().fromJson(data, NOTIFICATION_MODELS_TYPE);
    }

    @Override
    public List<NotificationModel> handleDeserializationError(Exception e) {
        return new ArrayList<>();
    }

    @Override
    public String serializeData(List<NotificationModel> data) throws Exception {
        return StorageUtils.getNotificationModelGson().toJson(data, NOTIFICATION_MODELS_TYPE);
    }

    /**
     * Null here, unlike the empty list from handleDeserializationError, separates nothing stored
     * from stored text that could not be read.
     */
    @Override
    public List<NotificationModel> handleEmptyStorage() {
        return null;
    }

    @Override
    public String getStorageKey() {
        return "notification_models";
    }

}
