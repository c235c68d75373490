package com.e_i.presse.webservice.rate;

import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RateJsonParser extends JsonParserBase<RateResponse> {
    /**
     * Static, so it is shared by every RateJsonParser instance: built on the first getGson call
     * and reused afterwards.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        // Registers RateDeserializer so that any RateCampaign inside the response is read through
        // its validation-and-key rules.
        if (gson == null) {
            gson = new GsonBuilder().
                    registerTypeAdapter(RateCampaign.class, new RateDeserializer()).
                    create();
        }

        return gson;
    }

    @Override
    public Class<RateResponse> getWSResponseClass() {
        return RateResponse.class;
    }
}
