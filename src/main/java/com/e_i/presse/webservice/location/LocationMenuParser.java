/*
 * Supplies the Gson instance and the response class that JsonParserBase uses to read a
 * location-menu response, with adapters for CityWithAreaDto and Keyword.
 */
package com.e_i.presse.webservice.location;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.e_i.presse.webservice.editorial.contentdetail.KeywordDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LocationMenuParser extends JsonParserBase<LocationMenuResponse> {
    public static Gson gson;


    @Override
    public Gson getGson() {
        // Built once and kept in a static field, so every parser instance after the first reuses
        // the same Gson and its two adapters.
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(CityWithAreaDto.class, new LocationMenuDeserializer())
                    .registerTypeAdapter(Keyword.class, new KeywordDeserializer())
                    .create();
        }
        return gson;
    }

    @Override
    public Class<LocationMenuResponse> getWSResponseClass() {
        return LocationMenuResponse.class;
    }
}
