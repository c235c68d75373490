/*
 * Gson deserializer that turns one JSON object into a NotificationModel, reading three optional
 * fields and keeping a default for each one that is missing or that
 * ParserUtils.checkPresenceAndNotNullValue rejects. It returns null instead of throwing when the
 * element is not an object or when no usable key is found, so a list parsed with it can hold null
 * entries rather than failing.
 */
package com.e_i.presse.webservice.notificationmodel;

import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NotificationModelDeserializer implements JsonDeserializer<NotificationModel> {

    public static final String KEY_KEY = "key";
    public static final String TITLE_KEY = "title";
    public static final String IS_PRIMARY_KEY = "primary";


    @Override
    public NotificationModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        NotificationModel notificationModel = null;
        // Null, JSON null and non-object elements such as arrays or primitives skip parsing and
        // yield null.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            // Parse Json
            JsonObject jsonObject = json.getAsJsonObject();

            String key = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)){
                key = jsonObject.get(KEY_KEY).getAsString();
            }

            String title = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)){
                title = jsonObject.get(TITLE_KEY).getAsString();
            }

            // Stays false when the field is absent.
            boolean isPrimary = false;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_PRIMARY_KEY)){
                isPrimary = jsonObject.get(IS_PRIMARY_KEY).getAsBoolean();
            }


            // A model is built only when key is non-empty; for {"title":"x"} the title is read but
            // the result is still null.
            if (!StringUtils.isEmpty(key)){
                notificationModel = new NotificationModel(key, title, isPrimary);
            }
        }
        return notificationModel;
    }
}
