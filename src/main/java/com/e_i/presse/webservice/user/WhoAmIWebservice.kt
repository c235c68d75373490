/*
 * Calls gprf/whoami with no extra parameters and parses the reply like a connect response.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.webservice.JsonWebserviceBase2

class WhoAmIWebservice : JsonWebserviceBase2<ConnectionDto?, ConnectResponse, ConnectJsonParser>("gprf/whoami?") {
    override fun getParser(): ConnectJsonParser {
        return ConnectJsonParser()
    }
}
