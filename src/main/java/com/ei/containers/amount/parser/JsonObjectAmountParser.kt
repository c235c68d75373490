/*
 * Reads a JSON object string holding amount and currency fields into an Amount.
 */
package com.ei.containers.amount.parser

import com.ei.containers.Amount
import com.ei.containers.common.Container
import com.ei.containers.common.Parser
import com.ei.utils.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Parse amount from json object.
 */
class JsonObjectAmountParser :Parser {
    companion object {
        const val jsonAmountKey = "amount"
        const val jsonCurrencyKey = "currency"
    }
    override fun parse(raw: String?):Container? {
        var amount: Amount? =null
        // Null input, JSON that is not an object, malformed JSON, a missing key (its null lookup
        // throws on asDouble or asString) or a non-numeric amount all give a null result;
        // exceptions are logged.
        try{
            if( null != raw) {
                val jsonElement = JsonParser().parse(raw)
                if (jsonElement is JsonObject ) {
                    val defaultCurrency = Amount.defaultCurrency
                    val amountData = jsonElement[jsonAmountKey].asDouble
                    val currency=jsonElement[jsonCurrencyKey].asString
                    amount = Amount(amountData,currency)
                }
            }
        }catch (e:Exception){
            Log.e(e)
        }
        return amount
    }
}
