/*
 * Supplies JsonParserBase with a Gson that reads each ReadLaterContent through
 * ReadLaterSynchronizationDeserializer. The target is ReadLaterSynchronizationResponse, whose
 * result is the list of entries.
 */
package com.e_i.presse.webservice.readlater;

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ReadLaterSynchronizationParser extends JsonParserBase<ReadLaterSynchronizationResponse> {
    /**
     * Static and created on the first getGson call, so every parser instance shares one Gson.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().
                    registerTypeAdapter(ReadLaterContent.class, new ReadLaterSynchronizationDeserializer()).
                    create();
        }

        return gson;
    }

    @Override
    public Class<ReadLaterSynchronizationResponse> getWSResponseClass() {
        return ReadLaterSynchronizationResponse.class;
    }
}
