/*
 * Tells JsonParserBase to read a CheckResourceResponse with a default Gson. That Gson is created
 * on the first getGson call and then shared by every instance of this parser class.
 */
package com.e_i.presse.webservice.checkresource;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;

/**
 * Parser for the {@link CheckResourceResponse}, whose result is read by plain Gson.
 */
public class CheckResourceJsonParser extends JsonParserBase<CheckResourceResponse> {

    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public Class<CheckResourceResponse> getWSResponseClass() {
        return CheckResourceResponse.class;
    }
}
