/*
 * Converts read-later entries to and from JSON objects with "key", "date" and "action" fields.
 * ReadLaterParserUtils uses the serializer to build the synchronization payload, and
 * ReadLaterSynchronizationParser uses the deserializer to read the server's list. Dates pass
 * through ParserUtils' date-with-time parse and format methods, and actions through the
 * "ADD"/"DEL" mapping in ReadLaterParserUtils.
 */
package com.e_i.presse.webservice.readlater;

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class ReadLaterSynchronizationDeserializer implements JsonDeserializer<ReadLaterContent>, JsonSerializer<ReadLaterContent> {

    public static final String KEY_KEY = "key";
    public static final String DATE_KEY = "date";
    public static final String STATE_KEY = "action";

    @Override
    public ReadLaterContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Each field stays null unless its JSON property is present and not null.
        String key = null;
        Date date = null;
        ReadLaterState action = null;

        // A null, JSON-null or non-object element yields null, not an entry.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // get the content key
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) {
                key = jsonObject.get(KEY_KEY).getAsString();
            }

            // get the synchronization date
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DATE_KEY)) {
                // The date is read as a string and parsed by ParserUtils, so a non-string date
                // value never reaches the parser.
                date = ParserUtils.parseDateWithTime(jsonObject.get(DATE_KEY).getAsString());
            }

            // get the synchronization action
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, STATE_KEY)) {
                // An action other than exactly "ADD" or "DEL" gives a null state.
                action = ReadLaterParserUtils.getContentType(jsonObject.get(STATE_KEY).getAsString());
            }

            // An entry is built for any JSON object, even one missing every field. For example, {}
            // gives ReadLaterContent(null, null, null).
            return new ReadLaterContent(key, action, date);
        }

        return null;
    }

    @Override
    public JsonElement serialize(ReadLaterContent src, Type typeOfSrc, JsonSerializationContext context) {
        if (src != null) {
            JsonObject jsonObject = new JsonObject();

            // add the content key
            jsonObject.addProperty(KEY_KEY, src.getKey());

            // add date
            jsonObject.addProperty(DATE_KEY, ParserUtils.formatDateWithTime(src.getDate()));

            // add action
            jsonObject.addProperty(STATE_KEY, ReadLaterParserUtils.getStringFromContentType(src.getState()));

            return jsonObject;
        }

        return null;
    }
}
