/*
 * Gives JsonParserBase the SendCommentResponse type and a default Gson. The Gson is built lazily
 * on first use and kept in a static field shared by all instances.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;

/**
 * Parser for the {@link SendCommentResponse}, whose result is read by plain Gson.
 */
public class SendCommentJsonParser extends JsonParserBase<SendCommentResponse> {

    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public Class<SendCommentResponse> getWSResponseClass() {
        return SendCommentResponse.class;
    }
}
