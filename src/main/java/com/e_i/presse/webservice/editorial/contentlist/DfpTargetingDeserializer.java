/*
 * Builds DfpTargeting from an object holding an ad unit string and a map of targeting variables,
 * returning null when the element is not a JSON object.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * DFP targeting deserializer
 */
public class DfpTargetingDeserializer implements JsonDeserializer<DfpTargeting> {
    public static final String AD_UNIT_KEY = "adunit";
    public static final String TARGETING_KEY = "variables";

    @Override
    public DfpTargeting deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DfpTargeting dfp = null;

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // The ad unit defaults to an empty string, so it is never null in the result, while
            // targeting stays null when "variables" is absent.
            String adUnitText = "";
            HashMap<String, String> targeting = null;

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AD_UNIT_KEY)) {
                adUnitText = jsonObject.get(AD_UNIT_KEY).getAsString();
            }
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TARGETING_KEY)) {
                // Read through the context as a raw HashMap, so Gson's own map handling builds it.
                targeting = context.deserialize(jsonObject.get(TARGETING_KEY), HashMap.class);
            }
            dfp = new DfpTargeting(targeting, adUnitText);
        }

        return dfp;
    }
}
