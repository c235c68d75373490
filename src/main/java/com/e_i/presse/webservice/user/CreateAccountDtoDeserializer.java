/*
 * Gson adapter that decodes an account-creation reply into a CreateAccountDto from its username
 * and shouldRestoreInAppPurchase members.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CreateAccountDtoDeserializer implements JsonDeserializer<CreateAccountDto> {

    public final static String USERNAME_KEY = "username";
    public final static String RESTORE_IN_APP_PURCHASE_KEY = "shouldRestoreInAppPurchase";

    @Override
    public CreateAccountDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // Checking that the following objects are present and do not have a null value
            String userName = ParserUtils.checkPresenceAndNotNullValue(jsonObject, USERNAME_KEY) ? jsonObject.get(USERNAME_KEY).getAsString() : null;
            // A missing or null flag reads as false.
            boolean shouldRestoreInAppPurchase = ParserUtils.checkPresenceAndNotNullValue(jsonObject, RESTORE_IN_APP_PURCHASE_KEY) ? jsonObject.get(RESTORE_IN_APP_PURCHASE_KEY).getAsBoolean() : false;

            // Unlike the connection deserializer, a DTO is built even when username is absent, and
            // in that case the User receives null.
            return new CreateAccountDto(userName, shouldRestoreInAppPurchase);
        }

        // Null, JSON-null and non-object input return null.
        return null;

    }
}
