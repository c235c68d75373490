/*
 * Parses replies from both the connect and whoami webservices into ConnectResponse. It uses a Gson
 * built on the first getGson call, which applies ConnectionDtoDeserializer and is shared across
 * instances through the companion.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * A json parser to parse the Connect WS result
 *
 */
class ConnectJsonParser : JsonParserBase<ConnectResponse>() {
    override fun getGson(): Gson {
        if (Companion.gson == null) {
            Companion.gson = GsonBuilder()
                .registerTypeAdapter(ConnectionDto::class.java, ConnectionDtoDeserializer())
                .create()
        }
        return Companion.gson!!
    }

    override fun getWSResponseClass(): Class<ConnectResponse> {
        return ConnectResponse::class.java
    }

    companion object {
        private var gson: Gson? = null
    }
}
