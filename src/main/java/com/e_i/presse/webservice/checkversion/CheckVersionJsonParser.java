/*
 * Parses version-check responses into CheckVersionResponse. Its Gson has
 * ApplicationVersionStateDeserializer registered, so the result field goes through that status
 * mapping.
 */
package com.e_i.presse.webservice.checkversion;

import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CheckVersionJsonParser extends JsonParserBase<CheckVersionResponse> {

    public static Gson gson;

    @Override
    public Class<CheckVersionResponse> getWSResponseClass() {
        return CheckVersionResponse.class;
    }

    @Override
    public Gson getGson() {
        // Built on the first call and then reused by every instance through the static field.
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(ApplicationVersionState.class, new ApplicationVersionStateDeserializer()).create();
        }
        return gson;
    }
}
