/*
 * Converts an election configuration JSON object into an ElectionConfiguration through Gson. The
 * "pattern", "key" and "name" strings are read from the top level. The "settings", "widget" and
 * "popup" sub-objects are each reduced by extractData to a title plus a start and end date.
 * "settings" also supplies the sub-town description, and "popup" supplies the campaign key. Any
 * field whose key is absent or whose value is JSON null becomes null. A configuration is built
 * only when all three sub-objects yielded data; otherwise the result is null.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class ElectionConfigurationDeserializer implements JsonDeserializer<ElectionConfiguration> {

    public static final String START_KEY = "start";
    public static final String END_KEY = "end";
    public static final String KEY_KEY = "key";
    public static final String NAME_KEY = "name";
    public static final String TITLE_KEY = "title";
    public static final String REGEX_KEY = "pattern";
    public static final String SETTINGS_KEY = "settings";
    public static final String WIDGET_KEY = "widget";
    public static final String POPUP_KEY = "popup";
    public static final String POPUP_CAMPAIGN_KEY_KEY = "campaignKey";
    public static final String SUBTOWN_TEXT_KEY = "subTownDescription";

    /**
     * Intermediate holder for one sub-object's title and time window; its fields are copied
     * straight into the ElectionConfiguration constructor.
     */
    public static class SecondaryConfiguration {
        public String title;
        public Date start;
        public Date end;

        public SecondaryConfiguration(String title, Date start, Date end) {
            this.title = title;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Reads "title", "start" and "end" from one sub-object, turning the dates into Date values
     * with ParserUtils.parseDateWithTime. Any of the three may come back null independently.
     */
    private SecondaryConfiguration extractData(JsonObject object) {
        if (!object.isJsonNull() && object.isJsonObject()) {
            //Title
            String title = ParserUtils.checkPresenceAndNotNullValue(object, TITLE_KEY) ? object.get(TITLE_KEY).getAsString() : null;

            //Started date
            Date dateStart = ParserUtils.checkPresenceAndNotNullValue(object, START_KEY) ? ParserUtils.parseDateWithTime(object.get(START_KEY).getAsString()) : null;

            //Ended date
            Date dateEnd = ParserUtils.checkPresenceAndNotNullValue(object, END_KEY) ? ParserUtils.parseDateWithTime(object.get(END_KEY).getAsString()) : null;

            return new SecondaryConfiguration(title, dateStart, dateEnd);
        }
        return null;
    }

    @Override
    public ElectionConfiguration deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // A missing, JSON null or non-object element yields a null configuration instead of an
        // exception.
        if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonObject())
            return null;

        JsonObject jsonChild = jsonElement.getAsJsonObject();

        //Regular expression
        String regex = ParserUtils.checkPresenceAndNotNullValue(jsonChild, REGEX_KEY) ? jsonChild.get(REGEX_KEY).getAsString() : null;

        //Keywords key
        String keywordsKey = ParserUtils.checkPresenceAndNotNullValue(jsonChild, KEY_KEY) ? jsonChild.get(KEY_KEY).getAsString() : null;

        //Campaign name
        String campaignName = ParserUtils.checkPresenceAndNotNullValue(jsonChild, NAME_KEY) ? jsonChild.get(NAME_KEY).getAsString() : null;

        //Settings
        SecondaryConfiguration settings;
        SecondaryConfiguration widget;
        SecondaryConfiguration popup;
        String subTownText = null;
        String popupCampaignKey = null;
        if (ParserUtils.checkPresenceAndNotNullValue(jsonChild, SETTINGS_KEY)) {
            // When "settings" is present, its value must be a JSON object; Gson's getAsJsonObject
            // throws IllegalStateException for a string, number or array.
            JsonObject jsonObjectSettings = jsonChild.get(SETTINGS_KEY).getAsJsonObject();
            settings = extractData(jsonObjectSettings);
            // The sub-town description sits inside "settings", not at the top level of the
            // payload.
            subTownText = ParserUtils.checkPresenceAndNotNullValue(jsonObjectSettings, SUBTOWN_TEXT_KEY) ? jsonObjectSettings.get(SUBTOWN_TEXT_KEY).getAsString() : null;
        }
        else
            settings = null;

        //Widget
        if (ParserUtils.checkPresenceAndNotNullValue(jsonChild, WIDGET_KEY))
            widget = extractData(jsonChild.get(WIDGET_KEY).getAsJsonObject());
        else
            widget = null;

        //PopUp
        if (ParserUtils.checkPresenceAndNotNullValue(jsonChild, POPUP_KEY)) {

            JsonObject jsonObjectPopup = jsonChild.get(POPUP_KEY).getAsJsonObject();
            popup = extractData(jsonObjectPopup);
            // The campaign key is read from inside the "popup" object. It stays null when "popup"
            // is absent.
            popupCampaignKey = ParserUtils.checkPresenceAndNotNullValue(jsonObjectPopup, POPUP_CAMPAIGN_KEY_KEY) ? jsonObjectPopup.get(POPUP_CAMPAIGN_KEY_KEY).getAsString() : null;
        }
        else
            popup = null;

        // All three sections are required. For example, a payload with "settings" and "widget" but
        // no "popup" leaves popup null, so the method returns null even though pattern, key and
        // name were read.
        if(settings == null || widget == null || popup == null)
            return null;
        else
            return new ElectionConfiguration(regex, keywordsKey, campaignName, settings.title, settings.start, settings.end, widget.title, widget.start, widget.end, popupCampaignKey, popup.title, popup.start, popup.end, subTownText);
    }
}
