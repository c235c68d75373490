/*
 * Gson deserializer that builds an Image from an object holding a url and an optional caption, and
 * returns null when there is no usable url.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ImageDeserializer implements JsonDeserializer<Image> {

    @Override
    public Image deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Image image = null;
        // Any input that is not a JSON object, including a Gson null, yields null instead of
        // throwing.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            String url = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
                url = jsonObject.get(URL_KEY).getAsString();
            }
            // The caption defaults to an empty string rather than null, so an image without a
            // "description" still gets a non-null caption.
            String caption = "";
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CAPTION_KEY)) {
                caption = jsonObject.get(CAPTION_KEY).getAsString();
            }

            // The url alone decides whether an image exists: {"description":"x"} gives null, and
            // so does an empty url.
            if (!StringUtils.isEmpty(url)) {
                image = new Image(url, caption);
            }
        }
        return image;
    }

    public static final String URL_KEY = "url";
    public static final String CAPTION_KEY = "description";

}
