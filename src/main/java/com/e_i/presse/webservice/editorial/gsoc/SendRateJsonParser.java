/*
 * Gives JsonParserBase the SendRateResponse type and a plain Gson. The Gson is made on the first
 * getGson call and kept static for all instances of this parser.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;

/**
 * Parser for the {@link SendRateResponse}, whose result is read by plain Gson.
 */
public class SendRateJsonParser extends JsonParserBase<SendRateResponse> {

    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public Class<SendRateResponse> getWSResponseClass() {
        return SendRateResponse.class;
    }
}
