/*
 * Provides a Gson with KeywordBlockLayoutDeserializer registered, used to read replies into
 * KeywordBlockLayoutResponse. The Gson is created on first use and kept in a static field shared
 * by all instances.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class KeywordBlockLayoutJsonParser extends JsonParserBase<KeywordBlockLayoutResponse> {

	public static Gson gson;

	@Override
	public Gson getGson() {
		if(gson == null) {
			gson = new GsonBuilder()
					.registerTypeAdapter(KeywordBlockLayout.class, new KeywordBlockLayoutDeserializer())
					.create();
		}

		return gson;
	}

	@Override
	public Class<KeywordBlockLayoutResponse> getWSResponseClass() {
		return KeywordBlockLayoutResponse.class;
	}
}
