/*
 * Gson adapter that writes a ConnectionType as its integer value and reads an integer back into a
 * ConnectionType. Reading never throws: null, non-primitive or unparsable JSON, and any number
 * other than 1 or 2, all become DEFAULT.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.businessmodel.ConnectionType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ConnectionTypeSerializer implements JsonDeserializer<ConnectionType>, JsonSerializer<ConnectionType> {
    @Override
    public ConnectionType deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Objects, arrays and JSON null are rejected up front, so getAsInt below only sees
        // primitives.
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return ConnectionType.DEFAULT;
        }

        try {
            // A primitive that is not numeric, such as the string "abc", makes getAsInt throw; the
            // catch below turns that into DEFAULT.
            final int value = json.getAsInt();

            switch (value) {
                case 1:
                    return ConnectionType.GOOGLE;
                case 2:
                    return ConnectionType.FACEBOOK;
                default:
                    return ConnectionType.DEFAULT;
            }
        } catch (Exception ignored) {
        }

        return ConnectionType.DEFAULT;
    }

    @Override
    public JsonElement serialize(ConnectionType src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes only the enum's numeric value, so stored data stays a bare number such as 1.
        return new JsonPrimitive(src.getValue());
    }
}
