/*
 * Parses a JSON object into SimpleJsonResponse and also records each top-level key with its value
 * as text in objects.
 */
package com.ei.webservices.parsers.reactive

import com.ei.bo.SimpleJsonResponse
import com.ei.webservice.json.JSONUtils
import java.util.HashMap
import org.json.JSONObject

class ReactiveStreamSimpleJsonParser: ReactiveStreamJsonParser<SimpleJsonResponse>(SimpleJsonResponse::class.java) {

    override fun parseWebServiceResponse(response: String){
        val objects = HashMap<String, String>()
        val jsonObject = JSONObject(response)
        val keys = jsonObject.keys()

        keys?.also {
            while (keys.hasNext()) {
                val key = keys.next()
                // Nested objects and arrays are stored as their JSON text through toString.
                objects[key] = jsonObject.get(key).toString()
            }
        }
        // Gson builds the response from the same text; the map is set afterwards, replacing
        // whatever objects Gson filled.
        webServiceResponse = JSONUtils.getEIGsonParser().fromJson(response, SimpleJsonResponse::class.java)
        webServiceResponse?.let { it.objects = objects }
    }
}
