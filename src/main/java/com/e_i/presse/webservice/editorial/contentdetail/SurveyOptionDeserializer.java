/*
 * Gson deserializer that reads one poll option, made of a key, a label text, a count and a
 * position, into a SurveyOption.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SurveyOptionDeserializer implements JsonDeserializer<SurveyOption> {

    @Override
    public SurveyOption deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Input that is not an object gives null, while any object, even {}, gives an option with
        // null strings and zero numbers.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            String key = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) {
                key = jsonObject.get(KEY_KEY).getAsString();
            }
            String text = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY)) {
                text = jsonObject.get(TEXT_KEY).getAsString();
            }
            // A missing count and a count of 0 both produce 0, so callers cannot tell them apart;
            // getAsInt also accepts a numeric string such as "12", while "12a" throws
            // NumberFormatException.
            int number = 0;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_KEY)) {
                number = jsonObject.get(NUMBER_KEY).getAsInt();
            }
            int position = 0;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, POSITION_KEY)) {
                position = jsonObject.get(POSITION_KEY).getAsInt();
            }
            // The constructor order is key, text, number, position; number and position are both
            // ints, so swapping them would still compile.
            return new SurveyOption(key, text, number, position);
        }
        return null;
    }

    public static final String KEY_KEY = "key";
    /**
     * The display text is read from "label" and the number from "count".
     */
    public static final String TEXT_KEY = "label";
    public static final String NUMBER_KEY = "count";
    public static final String POSITION_KEY = "position";

}
