/*
 * Gson adapters for the app's value types, which JSONUtils registers as its defaults. Integers are
 * read from their text form, amounts and dates go through their own parse methods and formatters,
 * and decimals map to BigDecimal.
 */
package com.ei.webservice.json;

import com.ei.containers.Amount;
import com.ei.containers.Date;
import com.ei.containers.amount.EIDecimal;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EIJSONDeserializer {

    public static class IntegerJSONDeserializer implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            // Reading the text form accepts both 42 and "42" and gives 42; a fractional value such
            // as 3.5 makes Integer.valueOf throw NumberFormatException.
            Integer rv = Integer.valueOf(primitive.getAsString());
            return rv;
        }
    }
	
	public static class EIAmountJSONDeserializer implements JsonDeserializer<Amount>, JsonSerializer<Amount>
	{
		@Override
		public Amount deserialize(JsonElement json,
				Type type, JsonDeserializationContext jdc)
				throws JsonParseException
		{
			// A JSON string must be unwrapped with getAsString, because toString keeps the quotes:
			// "12.50" would otherwise reach Amount.parse with its quote characters.
			if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
				return Amount.parse(json.getAsString());
			}
			// Numbers and any other element are passed as their JSON text, so 12.5 reaches
			// Amount.parse as 12.5.
			return Amount.parse(json.toString());
		}
		
		@Override
		public JsonElement serialize(Amount amount, Type type, JsonSerializationContext context)
		{
			return new JsonPrimitive(Amount.WEBSERVICE_AMOUNT_FORMATTER.format(amount));
		}
	}
    public static class EIDecimalDeserializer implements JsonDeserializer<EIDecimal>, JsonSerializer<EIDecimal>
    {
        @Override
        public EIDecimal deserialize(JsonElement json, Type type,
                JsonDeserializationContext jdc) throws JsonParseException {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            // getAsBigDecimal also accepts numeric strings, so 1.25 and "1.25" give the same
            // decimal.
            return new EIDecimal(primitive.getAsBigDecimal());
        }

        @Override
        public JsonElement serialize(EIDecimal eiDecimal, Type type, JsonSerializationContext context)
        {
            // Written out as a JSON number, not as a string.
            return new JsonPrimitive(eiDecimal.getBigDecimal());
        }
    }
	
	public static class DateJSONDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date>
	{
		@Override
		public Date deserialize(JsonElement json, Type type,
				JsonDeserializationContext jdc) throws JsonParseException {
			JsonPrimitive primitive = json.getAsJsonPrimitive();
			return Date.parse(primitive.getAsString());
		}
		
		@Override
		public JsonElement serialize(Date date, Type type, JsonSerializationContext context)
		{
			return new JsonPrimitive(date.format(Date.CLASSIC_WS_DATE_FORMATTER));
		}
	}
}
