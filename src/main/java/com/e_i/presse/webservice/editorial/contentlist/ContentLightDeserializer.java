/*
 * Turns one JSON content summary into a ContentLight for Gson, returning null when the element is
 * not a JSON object or when its "type" maps to ContentType.UNKNOWN. The type is read first because
 * it decides whether any other field is parsed at all. Each remaining field is read only when
 * ParserUtils.checkPresenceAndNotNullValue passes for its key, so absent keys leave the local
 * defaults in place. The nested image, optional images and keywords are handed to ParserUtils
 * together with the deserialization context of the calling Gson instance.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.webservice.ParserUtils;
import com.e_i.presse.webservice.editorial.contentdetail.ContentParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class ContentLightDeserializer implements JsonDeserializer<ContentLight> {
    /**
     * JSON keys read from each content object; IS_RESTRICTED_KEY maps the "protected" key to the
     * isRestricted flag, and OPTIONAL_IMAGES_KEY is the plural "images" next to the singular
     * IMAGE_KEY.
     */
    public static final String TYPE_KEY = "type";
    public static final String KEY_KEY = "key";
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    public static final String HEADLINE_KEY = "headline";
    public static final String TEXT_KEY = "text";
    public static final String DATE_KEY = "date";
    public static final String VIEWS_KEY = "views";
    public static final String OPTIONAL_IMAGES_KEY = "images";
    public static final String IMAGE_KEY = "image";
    public static final String IS_RESTRICTED_KEY = "protected";
    public static final String MAIN_KEYWORD_KEY = "keyword";
    public static final String KEYWORDS_KEY = "keywords";

    @Override
    public ContentLight deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Stays null unless the element is an object with a known type; that null is what the
        // caller, or Gson filling a containing field, receives for this element.
        ContentLight contentLight = null;

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // Defaults used when a key is absent: UNKNOWN type, null references, zero views and
            // not restricted. For example, an object with "views": 3 and no "protected" key yields
            // views 3 and isRestricted false.
            ContentType type = ContentType.UNKNOWN;
            String key = null;
            String url = null;
            String title = null;
            String headline = null;
            String text = null;
            Image image = null;
            ContentLight.OptionalImages optionalImages = null;
            Date date = null;
            int views = 0;
            boolean isRestricted = false;
            Keyword keyword = null;
            ArrayList<Keyword> keywords = null;

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY)) {
                // getContentType decides the mapping; any string it maps to UNKNOWN makes the
                // whole item drop out below.
                type = ContentParserUtils.getContentType(jsonObject.get(TYPE_KEY).getAsString());
            }

            // Contents of an unknown type are skipped
            if (type != ContentType.UNKNOWN) {
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) {
                    key = jsonObject.get(KEY_KEY).getAsString();
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
                    url = jsonObject.get(URL_KEY).getAsString();
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
                    title = jsonObject.get(TITLE_KEY).getAsString();
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HEADLINE_KEY)) {
                    headline = jsonObject.get(HEADLINE_KEY).getAsString();
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY)) {
                    text = jsonObject.get(TEXT_KEY).getAsString();
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY)) {
                    // Passes the context to ParserUtils.deserializeObject, so the nested object
                    // can be parsed with the adapters of the calling Gson instance.
                    image = ParserUtils.deserializeObject(context, jsonObject.get(IMAGE_KEY), Image.class);
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, OPTIONAL_IMAGES_KEY)) {
                    optionalImages = ParserUtils.deserializeObject(context, jsonObject.get(OPTIONAL_IMAGES_KEY), ContentLight.OptionalImages.class);
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DATE_KEY)) {
                    date = ParserUtils.parseDateWithTime(jsonObject.get(DATE_KEY).getAsString());
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, VIEWS_KEY)) {
                    // getAsInt also accepts a numeric string such as "12"; a value that is not a
                    // number makes it throw, which ends parsing of this item.
                    views = jsonObject.get(VIEWS_KEY).getAsInt();
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_RESTRICTED_KEY)) {
                    isRestricted = jsonObject.get(IS_RESTRICTED_KEY).getAsBoolean();
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MAIN_KEYWORD_KEY)) {
                    keyword = ParserUtils.deserializeObject(context, jsonObject.get(MAIN_KEYWORD_KEY), Keyword.class);
                }
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORDS_KEY)) {
                    keywords = ParserUtils.deserializeList(context, jsonObject.get(KEYWORDS_KEY), Keyword.class);
                }

                contentLight = new ContentLight(key, url, title, headline, text, image, optionalImages, date, views,
                        isRestricted, type, keyword, keywords);
            }
        }

        return contentLight;
    }
}
