/*
 * Gson deserializer that builds InAppProductInformation from a JSON object holding a title, an
 * image reference and an array of description lines. Missing fields fall back to empty strings and
 * an empty list, so every JSON object gives a non-null result. Only null or non-object input
 * returns null.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InAppProductInformationDeserializer implements JsonDeserializer<InAppProductInformation> {

    public static final String TITLE_KEY = "title";
    public static final String IMAGE_URL_KEY = "image";
    public static final String DESCRIPTION_KEY = "description";

    @Override
    public InAppProductInformation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        InAppProductInformation inAppProductInformation = null;
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            // Parse Json
            JsonObject jsonObject = json.getAsJsonObject();

            // A missing or rejected title becomes "" rather than null.
            String name = ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY) ? jsonObject.get(TITLE_KEY).getAsString() : "";

            String imageUrl = "";
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_URL_KEY)) {
                imageUrl = jsonObject.get(IMAGE_URL_KEY).getAsString();
            }

            List<String> descriptionLines = new ArrayList<>();
            // A description that is present but is not an array, such as a plain string, is
            // ignored and leaves the list empty.
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DESCRIPTION_KEY) && jsonObject.get(DESCRIPTION_KEY).isJsonArray()) {
                JsonArray array = jsonObject.get(DESCRIPTION_KEY).getAsJsonArray();
                for (JsonElement lineJson : array) {
                    // Each element is read as a string, so ["a","b"] gives two lines, while an
                    // element that is a nested object makes getAsString throw.
                    descriptionLines.add(lineJson.getAsString());
                }

            }

            inAppProductInformation = new InAppProductInformation(name, imageUrl, descriptionLines);
        }
        return inAppProductInformation;
    }
}
