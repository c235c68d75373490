/*
 * Gson deserializer that turns an images object into ContentLight.OptionalImages, made of an item
 * count and a list of Image entries. Null or non-object input yields null instead of throwing.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OptionalImagesDeserializer implements JsonDeserializer<ContentLight.OptionalImages> {

	public static final String NUMBER_OF_ITEMS_KEY = "nbItems";
	public static final String IMAGES_KEY = "items";

	@Override
	public ContentLight.OptionalImages deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if(json == null || json.isJsonNull()) return null;

		if(!json.isJsonObject()) return null;

		JsonObject imagesJson = json.getAsJsonObject();

		// A missing or null nbItems leaves the count at 0. The count is taken as sent and is never
		// compared with the size of the list.
		int nbItems = 0;
		if (ParserUtils.checkPresenceAndNotNullValue(imagesJson, NUMBER_OF_ITEMS_KEY)) {
			nbItems = imagesJson.get(NUMBER_OF_ITEMS_KEY).getAsInt();
		}

		// A missing or null items key leaves the list null, not empty. Each element is parsed by
		// ParserUtils.deserializeList using the caller's context.
		ArrayList<Image> items = null;
		if (ParserUtils.checkPresenceAndNotNullValue(imagesJson, IMAGES_KEY)) {
			items = ParserUtils.deserializeList(context, imagesJson.get(IMAGES_KEY), Image.class);
		}

		return new ContentLight.OptionalImages(nbItems, items);
	}
}
