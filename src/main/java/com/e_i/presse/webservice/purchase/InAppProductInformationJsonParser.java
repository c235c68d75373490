/*
 * Gives JsonParserBase a Gson that uses InAppProductInformationDeserializer for
 * InAppProductInformation values, and names InAppProductInformationResponse as the target class.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class InAppProductInformationJsonParser extends JsonParserBase<InAppProductInformationResponse> {

    /**
     * Static cache shared by every parser instance and created on the first getGson call.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder().registerTypeAdapter(InAppProductInformation.class, new InAppProductInformationDeserializer());
            gson = builder.create();
        }
        return gson;
    }

    @Override
    public Class<InAppProductInformationResponse> getWSResponseClass() {
        return InAppProductInformationResponse.class;
    }
}
