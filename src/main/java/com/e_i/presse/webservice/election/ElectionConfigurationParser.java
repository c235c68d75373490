/*
 * Gives the base parser the Gson instance and the response class used to read election
 * configuration responses. The Gson is built on the first getGson call with
 * ElectionConfigurationDeserializer registered for ElectionConfiguration. It is kept in a static
 * field, so later parser instances reuse it.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ElectionConfigurationParser extends JsonParserBase<ElectionConfigurationResponse>{

    public static Gson gson;

    @Override
    public Gson getGson() {
        if(gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(ElectionConfiguration.class, new ElectionConfigurationDeserializer());
            gson = gsonBuilder.create();
        }
        return gson;
    }

    @Override
    public Class<ElectionConfigurationResponse> getWSResponseClass() {
        return ElectionConfigurationResponse.class;
    }
}
