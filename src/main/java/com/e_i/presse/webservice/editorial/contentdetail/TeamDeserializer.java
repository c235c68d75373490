/*
 * Gson deserializer that builds a live Team from an object with a label, an optional image and two
 * integer point totals, "current" and "global".
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.live.Team;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TeamDeserializer implements JsonDeserializer<Team> {

    @Override
    public Team deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a JSON object produces a Team; any other input returns null.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            String label = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NAME_KEY)) {
                label = jsonObject.get(NAME_KEY).getAsString();
            }
            Image image = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY)) {
                // The image goes through ParserUtils.deserializeObject with the Gson context, so
                // nested image parsing is not done here.
                image = ParserUtils.deserializeObject(context, jsonObject.get(IMAGE_KEY), Image.class);
            }
            // Missing points default to 0; getAsInt truncates a value like 2.7 to 2, and a
            // non-numeric string throws NumberFormatException.
            int currentPoints = 0;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CURRENT_POINTS_KEY)) {
                currentPoints = jsonObject.get(CURRENT_POINTS_KEY).getAsInt();
            }
            int globalPoints = 0;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, GLOBAL_POINTS_KEY)) {
                globalPoints = jsonObject.get(GLOBAL_POINTS_KEY).getAsInt();
            }
            // The constructor takes label, currentPoints, globalPoints, image, an order that
            // differs from the reading order above; keep the two int arguments in place, because
            // swapping them would still compile.
            return new Team(label, currentPoints, globalPoints, image);
        }
        return null;
    }

    public static final String NAME_KEY = "label";
    public static final String IMAGE_KEY = "image";
    public static final String CURRENT_POINTS_KEY = "current";
    public static final String GLOBAL_POINTS_KEY = "global";

}
