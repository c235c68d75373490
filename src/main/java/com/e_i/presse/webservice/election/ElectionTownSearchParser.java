/*
 * Gives the base parser the Gson instance and the response class used to read town search
 * responses. The Gson is created on the first getGson call with ElectionTownSearchDeserializer
 * registered for ElectionTown. It is held in a static field and shared by later parser instances.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ElectionTownSearchParser extends JsonParserBase<ElectionTownSearchResponse> {

    public static Gson gson;

    @Override
    public Gson getGson() {
        if(gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(ElectionTown.class, new ElectionTownSearchDeserializer());
            gson = gsonBuilder.create();
        }
        return gson;
    }

    @Override
    public Class<ElectionTownSearchResponse> getWSResponseClass() {
        return ElectionTownSearchResponse.class;
    }
}
