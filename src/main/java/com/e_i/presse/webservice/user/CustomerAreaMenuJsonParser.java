/*
 * Supplies the Gson and the response class that JsonParserBase uses to read the customer area menu
 * reply into a CustomerAreaMenuResponse.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenuGroup;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Parser for the {@link CustomerAreaMenuWebservice} response.
 */
public class CustomerAreaMenuJsonParser extends JsonParserBase<CustomerAreaMenuResponse> {

    /**
     * Because the field is static, it is built on the first getGson call and then shared by every
     * parser instance.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            // Both adapters are registered so that each group, and each menu entry nested inside
            // it, is read by its own deserializer.
            builder.registerTypeAdapter(CustomerAreaMenuGroup.class, new CustomerAreaMenuGroupDeserializer());
            builder.registerTypeAdapter(CustomerAreaMenu.class, new CustomerAreaMenuDeserializer());
            gson = builder.create();
        }
        return gson;
    }

    @Override
    public Class<CustomerAreaMenuResponse> getWSResponseClass() {
        return CustomerAreaMenuResponse.class;
    }

}
