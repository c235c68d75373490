/*
 * Gives the base JSON parser a Gson that decodes TemplateList through TemplateHtmlDeserializer,
 * and names TemplateHtmlResponse as the response type to build.
 */
package com.e_i.presse.webservice.template;

import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TemplateHtmlJsonParser extends JsonParserBase<TemplateHtmlResponse> {

    /**
     * Static, so the first getGson call on any instance builds one Gson that every later parser
     * instance reuses.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if(gson == null)
            gson =  new GsonBuilder()
                    .registerTypeAdapter(TemplateList.class, new TemplateHtmlDeserializer())
                    .create();

        return gson;

    }

    @Override
    public Class<TemplateHtmlResponse> getWSResponseClass() {
        return TemplateHtmlResponse.class;
    }
}
