/*
 * Supplies the Gson instance and response class used to parse the product-list reply. The custom
 * deserializer is registered for KioskProducts so the result field of the response goes through
 * it.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DatedEditionListJsonParser extends JsonParserBase<DatedEditionListResponse> {
    /**
     * Built lazily on the first getGson call and then shared by every parser instance through this
     * static field.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if(gson == null){
            gson = new GsonBuilder().registerTypeAdapter(KioskProducts.class, new DatedEditionListDeserializer()).create();
        }
        return gson;
    }

    @Override
    public Class<DatedEditionListResponse> getWSResponseClass() {
        return DatedEditionListResponse.class;
    }
}
