/*
 * Supplies the Gson that reads the home-page layout reply into FrontPageLayoutsResponse. It
 * registers FrontPageLayoutsDeserializer for each layout and BlockLayoutDeserializer for each
 * block within a layout.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class FrontPageLayoutsJsonParser extends JsonParserBase<FrontPageLayoutsResponse> {

	/**
	 * Built on the first getGson call and then kept in this static field, shared by all parser
	 * instances.
	 */
	public static Gson gson;

	@Override
	public Gson getGson() {
		if(gson == null) {
			gson = new GsonBuilder()
					.registerTypeAdapter(FrontPageLayout.class, new FrontPageLayoutsDeserializer())
					.registerTypeAdapter(BlockLayoutBase.class, new BlockLayoutDeserializer())
					.create();
		}

		return gson;
	}

	@Override
	public Class<FrontPageLayoutsResponse> getWSResponseClass() {
		return FrontPageLayoutsResponse.class;
	}
}
