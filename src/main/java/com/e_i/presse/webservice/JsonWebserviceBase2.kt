/*
 * Adapts the core JSON webservice base to this app. Every subclass gets its base URL, short code
 * and version from ApplicationData, plus fixed device OS and type codes. The request parameters
 * are built from the session's authentication state, and a new default listener is created when
 * none is passed.
 */
package com.e_i.presse.webservice

import com.e_i.presse.ApplicationData
import com.e_i.presse.SessionData
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.core.webservice.JsonWebserviceParameters
import com.e_i.presse.core.webservice.WebServiceListenerBase2

abstract class JsonWebserviceBase2<D, R : JsonResponseBase<D>, T : JsonParserBase<R>> :
    com.e_i.presse.core.webservice.JsonWebserviceBase2<D, R, T> {

    /**
     * Authentication is read once, when the instance is built, so a login or logout afterwards
     * does not change the parameters of a webservice that already exists.
     */
    constructor(relativeUrl: String, listenerBase: WebServiceListenerBase2<D> = WebServiceListenerBase2()) : super(
        relativeUrl,
        JsonWebserviceParameters(SessionData.isUserAuthenticated()),
        listenerBase
    )

    override fun getAppIdentification(): String? {
        return ApplicationData.getShortCode()
    }

    override fun getApplicationVersion(): String? {
        return ApplicationData.getApplicationVersion()
    }

    override fun getWebserviceBaseUrl(): String? {
        return ApplicationData.getJsonWebserviceBaseUrl()
    }

    override fun getDeviceOs(): String {
        return "2"
    }

    override fun getDeviceType(): String {
        return "3"
    }
}
