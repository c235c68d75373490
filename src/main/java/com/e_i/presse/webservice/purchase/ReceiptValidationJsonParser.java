/*
 * Gives JsonParserBase a Gson that parses PurchaseOrderDto values through
 * PurchaseOrderDeserializer, and names ReceiptValidationResponse as the target class.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ReceiptValidationJsonParser extends JsonParserBase<ReceiptValidationResponse> {

    /**
     * Built once on first use, then shared by every ReceiptValidationJsonParser instance.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder().registerTypeAdapter(PurchaseOrderDto.class, new PurchaseOrderDeserializer());
            gson = builder.create();
        }
        return gson;
    }

    @Override
    public Class<ReceiptValidationResponse> getWSResponseClass() {
        return ReceiptValidationResponse.class;
    }
}
