/*
 * Turns a JSON object into a RateCampaign only when its "validation" field is true, taking the
 * campaign id from its "key" field; every other input yields null.
 */
package com.e_i.presse.webservice.rate;

import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RateDeserializer implements JsonDeserializer<RateCampaign> {

    public static final String CAMPAIGN_ID_KEY = "key";
    public static final String RATE_PROPOSAL_VALIDATION_KEY = "validation";

    /**
     * A null, JSON-null or non-object element, or a "validation" that is false or absent, leaves
     * validation false and falls through to the final null return.
     */
    @Override
    public RateCampaign deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // check the validation and the key
        String campaignId = null;
        boolean validation = false;

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // get the validation
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, RATE_PROPOSAL_VALIDATION_KEY)) {
                // A "validation" that is absent or JSON null is skipped by the presence check, so
                // it counts the same as false.
                validation = jsonObject.get(RATE_PROPOSAL_VALIDATION_KEY).getAsBoolean();
            }

            // if we have a validation
            if (validation) {
                // get the key
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CAMPAIGN_ID_KEY)) {
                    campaignId = jsonObject.get(CAMPAIGN_ID_KEY).getAsString();
                }

                // The campaign id stays null when "key" is missing, and the second argument is
                // always false here. For example, {"validation":true} gives RateCampaign(null,
                // false).
                return new RateCampaign(campaignId, false);
            }
        }

        return null;
    }
}
