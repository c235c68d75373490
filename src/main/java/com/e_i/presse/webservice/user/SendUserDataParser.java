/*
 * Gives JsonParserBase the SendUserDataResponse type and a default Gson. The Gson is created on
 * the first getGson call and then shared by every instance of this parser.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;

/**
 * Parser for the {@link SendUserDataResponse}, whose result is read by plain Gson.
 */
public class SendUserDataParser extends JsonParserBase<SendUserDataResponse> {

    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public Class<SendUserDataResponse> getWSResponseClass() {
        return SendUserDataResponse.class;
    }
}
