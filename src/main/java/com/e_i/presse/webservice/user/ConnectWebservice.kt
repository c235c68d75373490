/*
 * Logs in by POSTing email, password and the forceCGUValidation flag to gprf/connect, then parses
 * the reply into a ConnectionDto with ConnectJsonParser.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.webservice.JsonWebserviceBase2
import com.ei.webservice.WebService

class ConnectWebservice(username: String?, password: String?, validateCGU: Boolean) : JsonWebserviceBase2<ConnectionDto?, ConnectResponse, ConnectJsonParser>("gprf/connect?") {
    init {
        addParameter("email", username)
        addParameter("password", password)
        addParameter("forceCGUValidation", validateCGU)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }

    override fun getParser(): ConnectJsonParser {
        return ConnectJsonParser()
    }
}
