/*
 * Turns one JSON object of the menu response into a CustomerAreaMenuGroup by reading its code
 * string and its list of menu entries. The entries go back through the Gson context, so each one
 * is read by whatever adapter is registered there for CustomerAreaMenu.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenuGroup;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CustomerAreaMenuGroupDeserializer implements JsonDeserializer<CustomerAreaMenuGroup> {
    public static final String CODE_KEY = "code";
    public static final String ITEMS_KEY = "items";

    @Override
    public CustomerAreaMenuGroup deserialize(JsonElement json, Type fromType, JsonDeserializationContext context)
            throws JsonParseException {

        // Anything that is not a JSON object, including a JSON null, yields a null group instead
        // of an exception.
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        String code = null;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CODE_KEY)) {
            code = jsonObject.get(CODE_KEY).getAsString();
        }

        // A missing or null items key leaves the list null rather than empty, so {"code":"x"}
        // gives a group with code x and null items.
        ArrayList<CustomerAreaMenu> items = null;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ITEMS_KEY)) {
            items = ParserUtils.deserializeList(context, jsonObject.get(ITEMS_KEY), CustomerAreaMenu.class);
        }

        return new CustomerAreaMenuGroup(code, items);
    }
}
