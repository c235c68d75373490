/*
 * Gson deserializer for one front-page block. It reads the title, keyword, item count and model
 * number, each only when its key is present and not null. It builds a KeywordBlockLayout only when
 * a keyword exists. Input that is null, is not an object, or has no keyword yields null.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BlockLayoutDeserializer implements JsonDeserializer<BlockLayoutBase> {

	public static final String TITLE_KEY = "title";
	public static final String KEYWORD_KEY = "keyword";
	public static final String NUMBER_OF_ITEMS_KEY = "nbItems";
	public static final String MODEL_KEY = "model";

	@Override
	public BlockLayoutBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if(json == null || json.isJsonNull()) return null;

		if(!json.isJsonObject()) return null;
		JsonObject blockJson = json.getAsJsonObject();

		String title = null;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, TITLE_KEY)) {
			title = blockJson.get(TITLE_KEY).getAsString();
		}

		String keyword = null;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, KEYWORD_KEY)) {
			keyword = blockJson.get(KEYWORD_KEY).getAsString();
		}

		// A missing count defaults to 0 here, while KeywordBlockLayoutDeserializer defaults it to
		// 5.
		int numberOfItems = 0;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, NUMBER_OF_ITEMS_KEY)) {
			numberOfItems = blockJson.get(NUMBER_OF_ITEMS_KEY).getAsInt();
		}

		// Model 3 maps to GALLERY and model 4 to MAGAZINE. Any other number, or no model at all,
		// keeps DEFAULT. KeywordBlockLayoutDeserializer maps these two numbers the other way
		// round.
		BlockType blockType = BlockType.DEFAULT;
		if (ParserUtils.checkPresenceAndNotNullValue(blockJson, MODEL_KEY)) {
			switch (blockJson.get(MODEL_KEY).getAsInt()) {
				case 3:
					blockType = BlockType.GALLERY;
					break;
				case 4:
					blockType = BlockType.MAGAZINE;
					break;
			}
		}

		// The keyword alone decides whether a layout is built. Title, count and model cannot
		// produce a block on their own.
		if(keyword != null) {
			return new KeywordBlockLayout(title, keyword, numberOfItems, blockType);
		}

		return null;
	}
}
