/*
 * Builds a KeywordBlock from one entry of the block list. The title, keyword tag and item count
 * become a KeywordBlockLayout with BlockType.DEFAULT, and the items become its contents. The items
 * go back through the deserialization context, so each one is handled by the ContentLight adapter
 * registered on the calling Gson instance.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Special deserializer for a Keyword block list item
 */
public class KeywordBlockDeserializer implements JsonDeserializer<KeywordBlock> {

    public final static String TITLE_KEY = "title";
    public final static String KEYWORD_KEY = "keyword";
    public final static String NUMBER_OF_ITEMS_KEY = "nbItems";
    public final static String CONTENTS_KEY = "items";

    @Override
    public KeywordBlock deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        KeywordBlock keywordBlock = null;

        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // Absent keys leave a blank title, a null tag, a count of 0 and null contents; a block
            // is still built in each case.
            String title = "";
            String tag = null;
            int numberOfItems = 0;
            List<ContentLight> contents = null;

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
                title = jsonObject.get(TITLE_KEY).getAsString();
            }
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORD_KEY)) {
                tag = jsonObject.get(KEYWORD_KEY).getAsString();
            }
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_OF_ITEMS_KEY)) {
                // Server-reported count, stored in the layout independently of how many items are
                // actually parsed.
                numberOfItems = jsonObject.get(NUMBER_OF_ITEMS_KEY).getAsInt();
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CONTENTS_KEY)) {
                // A parameterized List<ContentLight> type is needed here; with a raw List, Gson
                // would skip the ContentLight adapter and build generic maps.
                Type type = TypeToken.getParameterized(List.class, ContentLight.class).getType();
                contents = context.deserialize(jsonObject.get(CONTENTS_KEY), type);
            }

            keywordBlock = new KeywordBlock(new KeywordBlockLayout(title, tag,
                    numberOfItems, BlockType.DEFAULT), contents);
        }
        return keywordBlock;
    }
}
