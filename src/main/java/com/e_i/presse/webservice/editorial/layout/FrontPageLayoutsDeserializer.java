/*
 * Gson deserializer that builds a FrontPageLayout from one home-page object. Each field is read
 * only when its key is present and not null; otherwise it keeps a default. Blocks go through
 * ParserUtils.deserializeList with the caller's context as BlockLayoutBase, which
 * FrontPageLayoutsJsonParser maps to BlockLayoutDeserializer.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FrontPageLayoutsDeserializer implements JsonDeserializer<FrontPageLayout> {

	public static final String KEY_KEY = "key";
	public static final String TITLE_KEY = "title";
	public static final String IS_DEFAULT_KEY = "default";
	public static final String LONGITUDE_KEY = "longitude";
	public static final String LATITUDE_KEY = "latitude";
	public static final String BLOCKS_KEY = "blocks";
	public static final String EDITION_KEY = "edition";
	public static final String DIGITAL_EDITION_CODE_KEY = "codedigitaledition";

	@Override
	public FrontPageLayout deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if(json == null || json.isJsonNull()) return null;

		if(!json.isJsonObject()) return null;
		JsonObject layoutJson = json.getAsJsonObject();

		String key = null;
		if (ParserUtils.checkPresenceAndNotNullValue(layoutJson, KEY_KEY)) {
			key = layoutJson.get(KEY_KEY).getAsString();
		}

		String title = null;
		if (ParserUtils.checkPresenceAndNotNullValue(layoutJson, TITLE_KEY)) {
			title = layoutJson.get(TITLE_KEY).getAsString();
		}

		// A missing or null default flag means false.
		boolean isDefault = false;
		if (ParserUtils.checkPresenceAndNotNullValue(layoutJson, IS_DEFAULT_KEY)) {
			isDefault = layoutJson.get(IS_DEFAULT_KEY).getAsBoolean();
		}

		// The coordinates are read as a pair. If either key is absent or null, both stay 0, so a
		// layout sending only a latitude ends up at 0, 0. The boxed values are never null here.
		Double latitude = 0d, longitude = 0d;
		if (ParserUtils.checkPresenceAndNotNullValue(layoutJson, LONGITUDE_KEY) &&
				ParserUtils.checkPresenceAndNotNullValue(layoutJson, LATITUDE_KEY)) {
			latitude = layoutJson.get(LATITUDE_KEY).getAsDouble();
			longitude = layoutJson.get(LONGITUDE_KEY).getAsDouble();
		}

		// Missing blocks give a null list, not an empty one.
		ArrayList<BlockLayoutBase> blocks = null;
		if (ParserUtils.checkPresenceAndNotNullValue(layoutJson, BLOCKS_KEY)) {
			blocks = ParserUtils.deserializeList(context, layoutJson.get(BLOCKS_KEY), BlockLayoutBase.class);
		}

		// The edition and the digital edition code each stay null when their key is absent.
		String edition = null;
		if (ParserUtils.checkPresenceAndNotNullValue(layoutJson, EDITION_KEY)) {
			edition = layoutJson.get(EDITION_KEY).getAsString();
		}

		String digitalEditionCode = null;
		if (ParserUtils.checkPresenceAndNotNullValue(layoutJson, DIGITAL_EDITION_CODE_KEY)) {
			digitalEditionCode = layoutJson.get(DIGITAL_EDITION_CODE_KEY).getAsString();
		}

		return new FrontPageLayout(key, title, isDefault, latitude, longitude, blocks, edition, digitalEditionCode);
	}
}
