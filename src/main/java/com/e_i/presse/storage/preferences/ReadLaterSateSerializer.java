/*
 * Gson adapter that turns ReadLaterState into its integer value and back. Writing stores
 * getValue() as a JSON number. Reading compares the number only against ADDED's value: a match
 * gives ADDED, any other number gives DELETED, and input that cannot be read as a number gives
 * null.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ReadLaterSateSerializer implements JsonSerializer<ReadLaterState>, JsonDeserializer<ReadLaterState> {

    @Override
    public ReadLaterState deserialize(JsonElement json,
                                      Type typeOfT,
                                      JsonDeserializationContext context) throws JsonParseException {

        // Objects, arrays, JSON null and a missing element are rejected here, so getAsInt below
        // only sees primitives.
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return null;
        }

        try {
            // A primitive string such as "abc" makes getAsInt throw, and the catch below turns
            // that into null.
            int value = json.getAsInt();
            // Only ADDED is tested, so a stored number other than ADDED's value, even one that
            // matches no state, reads back as DELETED.
            return (value == ReadLaterState.ADDED.getValue())
                    ? ReadLaterState.ADDED
                    : ReadLaterState.DELETED;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JsonElement serialize(ReadLaterState readLaterState,
                                 Type typeOfSrc,
                                 JsonSerializationContext jsonContext) {
        // Writes the state's integer value, the form that deserialize reads back.
        return new JsonPrimitive(readLaterState.getValue());
    }
}
