/*
 * Gson adapter that decodes a customer-area menu entry together with its child entries. Title, url
 * and style are optional strings. When items is present, it is deserialized through the context as
 * a list of CustomerAreaMenu, which calls back into this adapter for each child when the adapter
 * is registered for that type.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CustomerAreaMenuDeserializer implements JsonDeserializer<CustomerAreaMenu> {


    public final static String TITLE_KEY = "title";
    public final static String URL_KEY = "url";
    public final static String STYLE_KEY = "style";
    public final static String ITEMS_KEY = "items";

    @Override
    public CustomerAreaMenu deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // Checking that the following objects are present and do not have a null value
            String title = ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY) ? jsonObject.get(TITLE_KEY).getAsString() : null;
            String url = ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY) ? jsonObject.get(URL_KEY).getAsString() : null;
            String style = ParserUtils.checkPresenceAndNotNullValue(jsonObject, STYLE_KEY) ? jsonObject.get(STYLE_KEY).getAsString() : null;
            // Leaf entries get a null items list rather than an empty one; for example, an entry
            // with only title and url yields null items.
            ArrayList<CustomerAreaMenu> items = ParserUtils.checkPresenceAndNotNullValue(jsonObject, ITEMS_KEY) ? ParserUtils.deserializeList(context, jsonObject.get(ITEMS_KEY), CustomerAreaMenu.class) : null;

                // Built even when every field is missing, so an empty object gives a menu with all
                // values null.
                return new CustomerAreaMenu(title, url, style, items);
        }

        // Null, JSON-null and non-object input yield null.
        return null;

    }
}
