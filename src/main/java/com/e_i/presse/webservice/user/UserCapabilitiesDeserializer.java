/*
 * Builds a UserCapabilities from one JSON object by reading six boolean flags and a nested tags
 * object. Each absent or null key falls back to a fixed default. The tags go through the Gson
 * context as AnalyticsDimensions, so they follow whatever adapter that context holds. Values reach
 * the constructor by position, so the order of the locals must match its parameters.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.UserCapabilities;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UserCapabilitiesDeserializer implements JsonDeserializer<UserCapabilities> {

    /**
     * The constant's name does not match its key: the value under must_promote_inapp_button fills
     * isSubscribed, the first constructor argument.
     */
    public static final String SUBSCRIBED_KEY = "must_promote_inapp_button";
    public static final String TAGS_KEY = "tags";
    public static final String ADS_DISPLAY_KEY = "must_display_ads";
    public static final String PROMOTE_INAPP_KEY = "must_promote_inapp_kiosk";
    public static final String AUTODOWNLOAD_KEY = "is_autodownload_enabled";
    public static final String ESSENTIAL_KEY = "must_handle_as_essential";
    public static final String SUBSCRIBER_KEY = "must_handle_as_subscribed";


    @Override
    public UserCapabilities deserialize(JsonElement json, Type fromType, JsonDeserializationContext context)
            throws JsonParseException {

        // Any input that is not an object, including a JSON null, produces a null capabilities
        // object rather than one built from defaults.
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        boolean isSubscribed = false;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIBED_KEY)) {
            isSubscribed = jsonObject.get(SUBSCRIBED_KEY).getAsBoolean();
        }
        // Starts as a new AnalyticsDimensions, so a missing or null tags key still passes a
        // non-null object to the constructor.
        AnalyticsDimensions dimensions = new AnalyticsDimensions();
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TAGS_KEY)) {
            JsonElement tagsJson = jsonObject.get(TAGS_KEY);
            dimensions = ParserUtils.deserializeObject(context, tagsJson, AnalyticsDimensions.class);
        }
        // This is the only flag that defaults to true. The input {} becomes (false, new
        // dimensions, true, false, false, false, false), while {"must_display_ads":false} sets
        // only this value to false.
        boolean displayAds = true;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ADS_DISPLAY_KEY)) {
            displayAds = jsonObject.get(ADS_DISPLAY_KEY).getAsBoolean();
        }
        boolean promoteInAppKiosk = false;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTE_INAPP_KEY)) {
            promoteInAppKiosk = jsonObject.get(PROMOTE_INAPP_KEY).getAsBoolean();
        }
        boolean autodownload = false;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTODOWNLOAD_KEY)) {
            autodownload = jsonObject.get(AUTODOWNLOAD_KEY).getAsBoolean();
        }
        boolean essential = false;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ESSENTIAL_KEY)) {
            essential = jsonObject.get(ESSENTIAL_KEY).getAsBoolean();
        }
        boolean subscriber = false;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIBER_KEY)) {
            subscriber = jsonObject.get(SUBSCRIBER_KEY).getAsBoolean();
        }
        return new UserCapabilities(isSubscribed, dimensions, displayAds,
                promoteInAppKiosk, autodownload, essential, subscriber);

    }
}
