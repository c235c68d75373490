/*
 * Supplies the JSON parser that maps a favorites response onto FavoriteEditionListResponse. The
 * map-of-editions type is routed through FavoriteEditionListDeserializer.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;

public class FavoriteEditionListParser extends JsonParserBase<FavoriteEditionListResponse> {

    /**
     * Static, so the Gson built once is shared by every parser instance.
     */
    public static Gson gson;

    @Override
    public Class<FavoriteEditionListResponse> getWSResponseClass() {
        return FavoriteEditionListResponse.class;
    }

    @Override
    public Gson getGson() {
        if (gson == null){
            // Registers the deserializer for the exact LinkedHashMap<String, List<Edition>>
            // generic type. Only fields declared with that type use it.
            gson = new GsonBuilder()
                    .registerTypeAdapter(TypeToken.getParameterized(LinkedHashMap.class, String.class, TypeToken.getParameterized(List.class, Edition.class).getType()).getType(), new FavoriteEditionListDeserializer())
                    .create();
        }
        return gson;
    }
}
