/*
 * Gson adapter that writes HistorySettings.Duration as its integer value and reads it back with
 * LONG as the fallback. Only a number equal to SHORT's value decodes to SHORT. Null, objects,
 * arrays, non-numeric text and every other number decode to LONG, and reading never throws.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class HistorySettingsSerializer implements JsonDeserializer<HistorySettings.Duration>,
        JsonSerializer<HistorySettings.Duration> {
    @Override
    public HistorySettings.Duration deserialize(JsonElement json,
                                                Type type,
                                                JsonDeserializationContext context)
            throws JsonParseException {
        // Anything that is not a JSON primitive is answered with LONG before any parsing is tried.
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return HistorySettings.Duration.LONG;
        }

        try {
            final int value = json.getAsInt();

            // Only SHORT's value is tested, so any other integer falls through to LONG; a string
            // such as "x" makes getAsInt throw, and the catch sends that to LONG too.
            if (value == HistorySettings.Duration.SHORT.getValue()) {
                return HistorySettings.Duration.SHORT;
            }
        } catch (Exception ignored) {
        }

        return HistorySettings.Duration.LONG;
    }

    @Override
    public JsonElement serialize(HistorySettings.Duration src, Type typeOfSrc, JsonSerializationContext context) {
        // Serializes to the bare numeric value, which the deserializer above compares against
        // SHORT's value.
        return new JsonPrimitive(src.getValue());
    }
}
