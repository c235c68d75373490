/*
 * Gives JsonParserBase a Gson that reads the user data result with UserDataDtoDeserializer, and
 * names GetUserDataResponse as the type to build.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Parser for the {@link GetUserDataWebservice} response.
 */
public class GetUserDataParser extends JsonParserBase<GetUserDataResponse> {

    /**
     * Static and created on the first getGson call, so all instances reuse one Gson.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(UserDataDto.class, new UserDataDtoDeserializer());
            gson = builder.create();
        }
        return gson;
    }

    @Override
    public Class<GetUserDataResponse> getWSResponseClass() {
        return GetUserDataResponse.class;
    }

}
