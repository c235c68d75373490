/*
 * Gson deserializer that turns a JSON object with label, url and section strings into a Keyword;
 * each field whose key fails the ParserUtils presence check stays null.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class KeywordDeserializer implements JsonDeserializer<Keyword> {

    @Override
    public Keyword deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Input that is not an object returns null, but every object becomes a Keyword, so {}
        // yields a Keyword with all three fields null and callers must tolerate that.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            String label = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NAME_KEY)) {
                label = jsonObject.get(NAME_KEY).getAsString();
            }
            String url = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
                url = jsonObject.get(URL_KEY).getAsString();
            }
            String section = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SECTION_KEY)) {
                section = jsonObject.get(SECTION_KEY).getAsString();
            }
            return new Keyword(label, url, section);
        }
        return null;
    }

    /**
     * The label text is read from the "label" key, although the constant is called NAME_KEY.
     */
    public static final String NAME_KEY = "label";
    public static final String URL_KEY = "url";
    public static final String SECTION_KEY = "section";

}
