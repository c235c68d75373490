/*
 * Builds an ElectionTown from one town JSON object, taking its name and postal code plus one
 * ElectionSubTown per entry in the "subscriptions" array. Each sub-town holds a key, a name and a
 * list of target strings, and the targets are deserialized through the Gson context by
 * ParserUtils.deserializeList. Absent or JSON null string fields become null. An absent
 * subscriptions array gives an empty sub-town list rather than null.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionSubTown;
import com.e_i.presse.businessmodel.ElectionTown;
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

public class ElectionTownSearchDeserializer implements JsonDeserializer<ElectionTown> {

    public static final String NAME_KEY = "name";
    public static final String POSTAL_CODE_KEY = "postalCode";
    public static final String SUBSCRIPTIONS_KEY = "subscriptions";
    public static final String KEY_KEY = "key";
    public static final String TARGET_KEY = "target";

    @Override
    public ElectionTown deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // A null, JSON null or non-object element produces null instead of a town.
        if(jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonObject())
            return null;

        JsonObject jsonChild = jsonElement.getAsJsonObject();

        //Name
        String name = ParserUtils.checkPresenceAndNotNullValue(jsonChild, NAME_KEY) ? jsonChild.get(NAME_KEY).getAsString() : null;

        //Postal code
        String postalCode = ParserUtils.checkPresenceAndNotNullValue(jsonChild, POSTAL_CODE_KEY) ? jsonChild.get(POSTAL_CODE_KEY).getAsString() : null;

        //SubTowns (subscriptions)
        List<ElectionSubTown> subTowns = new ArrayList<>();
        if(ParserUtils.checkPresenceAndNotNullValue(jsonChild, SUBSCRIPTIONS_KEY)) {
            // When "subscriptions" is present, its value must be an array; Gson's getAsJsonArray
            // throws IllegalStateException for any other type.
            JsonArray subscriptions = jsonChild.get(SUBSCRIPTIONS_KEY).getAsJsonArray();

            if(subscriptions != null && !subscriptions.isJsonNull() && subscriptions.isJsonArray()) {

                for(JsonElement subscription : subscriptions) {

                    // Each entry must be an object. A string, number or JSON null entry makes
                    // getAsJsonObject throw IllegalStateException, which aborts the whole town.
                    JsonObject subscriptionObj = subscription.getAsJsonObject();

                    if(subscriptionObj != null && !subscriptionObj.isJsonNull() && subscriptionObj.isJsonObject()){

                        //Key
                        String key = ParserUtils.checkPresenceAndNotNullValue(subscriptionObj, KEY_KEY) ? subscriptionObj.get(KEY_KEY).getAsString() : null;

                        //Name
                        String subTownName = ParserUtils.checkPresenceAndNotNullValue(subscriptionObj, NAME_KEY) ? subscriptionObj.get(NAME_KEY).getAsString() : null;

                        //Target
                        ArrayList<String> targets = new ArrayList<>();
                        // Targets default to an empty list and are replaced by the deserialized
                        // list only when "target" is present and not null.
                        if(ParserUtils.checkPresenceAndNotNullValue(subscriptionObj, TARGET_KEY))
                            targets = ParserUtils.deserializeList(jsonDeserializationContext, subscriptionObj.get(TARGET_KEY), String.class);

                        // A sub-town is added even when key and name are missing, so an entry {}
                        // yields a sub-town with a null key, a null name and empty targets.
                        subTowns.add(new ElectionSubTown(key, subTownName, targets));
                    }
                }
            }

        }

        return new ElectionTown(name, postalCode, subTowns);
    }
}
