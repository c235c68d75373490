/*
 * Gson deserializer that builds a KeywordBlockLayout from a block object. For any object input it
 * returns a layout, even when fields are missing. The keyword value is passed as the layout's
 * relative URL argument, the item count defaults to 5, and the model number picks the block type.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class KeywordBlockLayoutDeserializer implements JsonDeserializer<KeywordBlockLayout> {

	public static final String TITLE_KEY = "title";
	public static final String RELATIVE_URL_KEY = "keyword";
	public static final String NUMBER_OF_ITEMS_KEY = "nbItems";
	public static final String BLOCK_TYPE_KEY = "model";

	@Override
	public KeywordBlockLayout deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Null or non-object input yields null instead of throwing.
		if(json == null || json.isJsonNull()) return null;

		if(!json.isJsonObject()) return null;
		JsonObject blockJson = json.getAsJsonObject();

		String title = null;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, TITLE_KEY)) {
			title = blockJson.get(TITLE_KEY).getAsString();
		}

		String relativeUrl = null;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, RELATIVE_URL_KEY)) {
			relativeUrl = blockJson.get(RELATIVE_URL_KEY).getAsString();
		}

		// A missing or null nbItems gives 5 items, where BlockLayoutDeserializer would give 0.
		int numberOfItems = 5;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, NUMBER_OF_ITEMS_KEY)) {
			numberOfItems = blockJson.get(NUMBER_OF_ITEMS_KEY).getAsInt();
		}

		// With no model key the type stays null, not DEFAULT. Model 3 gives MAGAZINE, 4 gives
		// GALLERY, and any other number, such as 1, gives DEFAULT.
		BlockType blockType = null;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, BLOCK_TYPE_KEY)) {
			switch (blockJson.get(BLOCK_TYPE_KEY).getAsInt()) {
				case 3:
					blockType = BlockType.MAGAZINE;
					break;
				case 4:
					blockType = BlockType.GALLERY;
					break;
				default:
					blockType = BlockType.DEFAULT;
					break;
			}
		}

		return new KeywordBlockLayout(title, relativeUrl, numberOfItems, blockType);
	}
}
