/*
 * Persists the current ConnectionType under "connection_type" as JSON, through the Gson from
 * StorageUtils. That Gson is expected to carry ConnectionTypeSerializer, so the stored text is a
 * number. An absent or unreadable value falls back to ConnectionType.DEFAULT, so readers never
 * receive null from these hooks.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConnectionTypeStorage extends StorageBase<ConnectionType> {

    /**
     * Reflection type for ConnectionType, passed to Gson on both read and write so that the same
     * adapter lookup applies in each direction.
     */
    public static final Type CONNECTION_TYPE = TypeToken.getParameterized(ConnectionType.class).getType();

    public ConnectionTypeStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }
    @Override
    public String getStorageKey() {
        return "connection_type";
    }

    @Override
    public ConnectionType deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getConnectionTypeGson();
        return gson.fromJson(value, CONNECTION_TYPE);
    }

    @Override
    public String serializeData(ConnectionType data) throws Exception {
        Gson gson = StorageUtils.getConnectionTypeGson();
        return gson.toJson(data, CONNECTION_TYPE);
    }

    @Override
    public ConnectionType handleEmptyStorage() {
        return ConnectionType.DEFAULT;
    }

    @Override
    public ConnectionType handleDeserializationError(Exception exception) {
        return ConnectionType.DEFAULT;
    }
}
