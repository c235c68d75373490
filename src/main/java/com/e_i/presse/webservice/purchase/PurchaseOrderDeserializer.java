/*
 * Gson deserializer that reads one flat JSON object into a PurchaseOrderDto. Six order fields
 * build a PurchaseOrder, and email, password and price sit beside it in the DTO. Each field is
 * optional and stays null when it is absent or when ParserUtils.checkPresenceAndNotNullValue
 * rejects it. Only null or non-object input returns null; any JSON object, even {}, yields a DTO
 * whose PurchaseOrder has all-null fields.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Registered for PurchaseOrderDto rather than PurchaseOrder, so the order fields and the email,
 * password and price are all read from the same JSON object.
 */
public class PurchaseOrderDeserializer implements JsonDeserializer<PurchaseOrderDto> {

    public static final String NAME_KEY = "productName";
    public static final String ORIGINAL_ORDER_ID_KEY = "originalOrderId";
    public static final String ORDER_ID_KEY = "orderId";
    public static final String STORE_ID_KEY = "storeId";
    public static final String ORIGINAL_ORDER_DATE_KEY = "originalOrderDate";
    public static final String EXPIRATION_DATE_KEY = "expirationDate";
    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String PRICE_KEY = "price";

    @Override
    public PurchaseOrderDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PurchaseOrderDto purchaseOrderDto = null;
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            // Parse Json
            JsonObject jsonObject = json.getAsJsonObject();

            //Parse PurchaseOrder
            String name = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NAME_KEY)) {
                name = jsonObject.get(NAME_KEY).getAsString();
            }

            String originalOrderId = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ORIGINAL_ORDER_ID_KEY)) {
                originalOrderId = jsonObject.get(ORIGINAL_ORDER_ID_KEY).getAsString();
            }

            String orderId = null;
            // Ids are read with getAsString, so a numeric id such as 12345 in the JSON becomes the
            // string "12345".
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ORDER_ID_KEY)) {
                orderId = jsonObject.get(ORDER_ID_KEY).getAsString();
            }

            String storeId = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, STORE_ID_KEY)) {
                storeId = jsonObject.get(STORE_ID_KEY).getAsString();
            }

            Date originalOrderDate = null;
            // Dates arrive as strings and are converted by ParserUtils.parseDateWithTime, which
            // fixes the format they must follow.
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ORIGINAL_ORDER_DATE_KEY)) {
                String originalOrderDateString = jsonObject.get(ORIGINAL_ORDER_DATE_KEY).getAsString();
                originalOrderDate = ParserUtils.parseDateWithTime(originalOrderDateString);
            }

            Date expirationDate = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, EXPIRATION_DATE_KEY)) {
                String expirationDateString = jsonObject.get(EXPIRATION_DATE_KEY).getAsString();
                expirationDate = ParserUtils.parseDateWithTime(expirationDateString);
            }

            // No field is required: the order is built even when all six values are null.
            PurchaseOrder purchaseOrder = new PurchaseOrder(name, originalOrderId, orderId, storeId, originalOrderDate, expirationDate);

            // Parse Purchase email, password, price
            String email = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, EMAIL_KEY)) {
                email = jsonObject.get(EMAIL_KEY).getAsString();
            }

            String password = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PASSWORD_KEY)) {
                password = jsonObject.get(PASSWORD_KEY).getAsString();
            }

            Double price = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PRICE_KEY)) {
                // Price is a boxed Double so that a missing price stays null rather than 0.0.
                // getAsDouble also accepts a numeric string such as "4.99", but a non-numeric
                // string throws.
                price = jsonObject.get(PRICE_KEY).getAsDouble();
            }

            purchaseOrderDto = new PurchaseOrderDto(purchaseOrder, email, password, price);
        }
        return purchaseOrderDto;
    }
}
