/*
 * Builds one rich-content component from a JSON object, choosing the subclass by its type string.
 * The shared html and signs values are read first. Then the branch for base, html, video or images
 * reads its own extra key and constructs BaseComponent, NativeHtmlComponent, NativeVideoComponent
 * or NativeImagesComponent. Input that is not an object, lacks a type or has an unknown type gives
 * null.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeVideoComponent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ComponentDeserializer implements JsonDeserializer<BaseComponent> {
    public static final String BASE_COMPONENT_VALUE = "base";
    public static final String HTML_COMPONENT_VALUE = "html";
    public static final String VIDEO_COMPONENT_VALUE = "video";
    public static final String IMAGES_COMPONENT_VALUE = "images";

    public static final String TYPE_KEY = "type";
    public static final String NUMBER_OF_SIGNS_KEY = "signs";
    public static final String HTML_KEY = "html";

    /**
     * HTML and video components both read their source from the same source key; only the branch
     * taken decides which class receives it.
     */
    public static final String HTML_COMPONENT_SOURCE_KEY = "source";

    public static final String VIDEO_COMPONENT_SOURCE_KEY = "source";
    public static final String VIDEO_COMPONENT_PROVIDER_KEY = "provider";

    public static final String IMAGES_COMPONENT_IMAGES_KEY = "images";

    @Override
    public BaseComponent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();

        String type = ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY) ? jsonObject.get(TYPE_KEY).getAsString() : null;

        // When StringUtils.isEmpty accepts the type, nothing more is read and the method returns
        // null.
        if (!StringUtils.isEmpty(type)) {
            String html = ParserUtils.checkPresenceAndNotNullValue(jsonObject, HTML_KEY) ? jsonObject.get(HTML_KEY).getAsString() : null;
            // A missing or null signs value becomes 0, so a component without it still builds;
            // getAsInt fails on a non-numeric value.
            int numberOfSigns = ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_OF_SIGNS_KEY) ? jsonObject.get(NUMBER_OF_SIGNS_KEY).getAsInt() : 0;
            String htmlValue = ParserUtils.checkPresenceAndNotNullValue(jsonObject, HTML_KEY) ? jsonObject.get(HTML_KEY).getAsString() : null;

            // Matching is exact and case-sensitive. For example, type "Video" matches no case, and
            // the method returns null.
            switch (type) {
                case BASE_COMPONENT_VALUE:
                    return new BaseComponent(html, numberOfSigns);
                case HTML_COMPONENT_VALUE:
                    String html_source = ParserUtils.checkPresenceAndNotNullValue(jsonObject, HTML_COMPONENT_SOURCE_KEY) ? jsonObject.get(HTML_COMPONENT_SOURCE_KEY).getAsString() : null;
                    return new NativeHtmlComponent(html, numberOfSigns, html_source);
                case VIDEO_COMPONENT_VALUE:
                    String source = ParserUtils.checkPresenceAndNotNullValue(jsonObject, VIDEO_COMPONENT_SOURCE_KEY) ? jsonObject.get(VIDEO_COMPONENT_SOURCE_KEY).getAsString() : null;
                    String provider = ParserUtils.checkPresenceAndNotNullValue(jsonObject, VIDEO_COMPONENT_PROVIDER_KEY) ? jsonObject.get(VIDEO_COMPONENT_PROVIDER_KEY).getAsString() : null;
                    // Provider is passed before source here, the reverse of the order in which
                    // they are read.
                    return new NativeVideoComponent(html, numberOfSigns, provider, source);
                case IMAGES_COMPONENT_VALUE:
                    // The images array is turned into Image objects through the context, so each
                    // Image uses the same Gson setup; without the key, the component gets a null
                    // list.
                    ArrayList<Image> images = ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGES_COMPONENT_IMAGES_KEY) ? ParserUtils.deserializeList(context, jsonObject.get(IMAGES_COMPONENT_IMAGES_KEY), Image.class) : null;
                    return new NativeImagesComponent(html, numberOfSigns, images);
            }
        }
        // Reached for an empty type and for any type not named in the switch, so callers receive
        // null for such components.
        return null;
    }
}
