/*
 * Gson adapter that turns a connection reply object into a ConnectionDto from its username and
 * three boolean flags, each of which may be absent.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ConnectionDtoDeserializer implements JsonDeserializer<ConnectionDto> {

    public final static String USERNAME_KEY = "username";
    public final static String HAS_VALIDATED_CGU_KEY = "hasValidatedCGU";
    public final static String SHOULD_RESTORE_INAPP_PURCHASE_KEY = "shouldRestoreInAppPurchase";
    public final static String IS_ANONYMOUS_KEY = "isAnonymous";

    @Override
    public ConnectionDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // Checking that the following objects are present and do not have a null value
            String userName = ParserUtils.checkPresenceAndNotNullValue(jsonObject, USERNAME_KEY) ? jsonObject.get(USERNAME_KEY).getAsString() : null;
            // Absent or null flags default to false; a flag sent as the string true also reads as
            // true, because Gson's getAsBoolean parses string primitives.
            boolean hasValidatedCGU = ParserUtils.checkPresenceAndNotNullValue(jsonObject, HAS_VALIDATED_CGU_KEY) ? jsonObject.get(HAS_VALIDATED_CGU_KEY).getAsBoolean() : false;
            boolean shouldRestoreInAppPurchase = ParserUtils.checkPresenceAndNotNullValue(jsonObject, SHOULD_RESTORE_INAPP_PURCHASE_KEY) ? jsonObject.get(SHOULD_RESTORE_INAPP_PURCHASE_KEY).getAsBoolean() : false;
            boolean isAnonymous = ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_ANONYMOUS_KEY) ? jsonObject.get(IS_ANONYMOUS_KEY).getAsBoolean() : false;
                    
            // A missing or empty username yields null and discards the flags; for example, an
            // empty username with isAnonymous true returns null.
            if (!StringUtils.isEmpty(userName))
                return new ConnectionDto(userName, hasValidatedCGU, shouldRestoreInAppPurchase, isAnonymous);
        }

        // Also returned for null, JSON-null or non-object input.
        return null;

    }
}
