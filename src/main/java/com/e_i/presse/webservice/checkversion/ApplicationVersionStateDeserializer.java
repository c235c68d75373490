/*
 * Gson deserializer that turns a version-check JSON object into an ApplicationVersionState. It
 * maps the server's status string to a State and copies the optional url and message fields. Any
 * input that yields no State raises JsonParseException instead of returning a partial object. That
 * covers null, non-object JSON, a missing status and an unrecognised status.
 */
package com.e_i.presse.webservice.checkversion;

import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ApplicationVersionStateDeserializer implements JsonDeserializer<ApplicationVersionState> {

    public static final String STATE_KEY = "status";
    public static final String STATE_CURRENT_VALUE = "CURRENT";
    public static final String STATE_OUTDATED_VALUE = "OUTDATED";
    public static final String STATE_EXPIRED_VALUE = "EXPIRED";
    public static final String URL_KEY = "url";
    public static final String MESSAGE_KEY = "message";

    @Override
    public ApplicationVersionState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        ApplicationVersionState.State state = null;
        String url = null;
        String webServiceMessage = null;

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, STATE_KEY)) {
                // Server and enum names differ, so keep this mapping rather than matching names:
                // CURRENT becomes LATEST, OUTDATED becomes OLDER, and EXPIRED becomes OUTDATED.
                // Matching is case-sensitive, and any other value leaves state null.
                switch (jsonObject.get(STATE_KEY).getAsString()) {
                    case STATE_CURRENT_VALUE:
                        state = ApplicationVersionState.State.LATEST;
                        break;
                    case STATE_OUTDATED_VALUE:
                        state = ApplicationVersionState.State.OLDER;
                        break;
                    case STATE_EXPIRED_VALUE:
                        state = ApplicationVersionState.State.OUTDATED;
                }
            }
            // url and message stay null when absent or JSON null, and neither affects whether
            // parsing succeeds.
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
                url = jsonObject.get(URL_KEY).getAsString();
            }
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MESSAGE_KEY)) {
                webServiceMessage = jsonObject.get(MESSAGE_KEY).getAsString();
            }
        }

        if (state == null) {
            throw new JsonParseException("Unexpected value for ApplicationVersionState: " + (json == null ? "NULL" : json.toString()));
        }

        return new ApplicationVersionState(state, url, webServiceMessage);
    }
}
