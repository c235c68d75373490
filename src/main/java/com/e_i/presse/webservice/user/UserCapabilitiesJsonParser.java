/*
 * Provides JsonParserBase with a Gson that routes UserCapabilities through
 * UserCapabilitiesDeserializer, and with UserCapabilitiesResponse as the type to build.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.UserCapabilities;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Parser for the {@link UserCapabilitiesResponse} response.
 */
public class UserCapabilitiesJsonParser extends JsonParserBase<UserCapabilitiesResponse> {

    /**
     * A shared static instance, created on the first getGson call and reused by every later
     * parser.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(UserCapabilities.class, new UserCapabilitiesDeserializer());
            gson = builder.create();
        }
        return gson;
    }

    @Override
    public Class<UserCapabilitiesResponse> getWSResponseClass() {
        return UserCapabilitiesResponse.class;
    }
}
