/*
 * Gives JsonParserBase a Gson that routes every NotificationModel value through
 * NotificationModelDeserializer, and names NotificationModelListResponse as the class to parse
 * into.
 */
package com.e_i.presse.webservice.notificationmodel;

import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NotificationModelListJsonParser extends JsonParserBase<NotificationModelListResponse>{

    /**
     * Shared by all instances: built on the first getGson call and reused afterwards.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null){
            GsonBuilder builder = new GsonBuilder().registerTypeAdapter(NotificationModel.class, new NotificationModelDeserializer());
            gson = builder.create();
        }
        return gson;
    }



    @Override
    public Class<NotificationModelListResponse> getWSResponseClass() {
        return NotificationModelListResponse.class;
    }
}
