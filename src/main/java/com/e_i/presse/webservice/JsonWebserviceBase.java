/*
 * Supplies the app-wide values that the core JSON webservice base class asks for. The base URL,
 * short code and application version come from ApplicationData, while device type and OS are fixed
 * codes. The services shown pass a path and parameters and supply a parser.
 */
package com.e_i.presse.webservice;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.json.JSONParser;

public abstract class JsonWebserviceBase<T extends JSONParser> extends com.e_i.presse.core.webservice.JsonWebserviceBase<T> {

    public JsonWebserviceBase(String serviceName, JsonWebserviceParameters jsonWebserviceParameters, WebServiceListener wsListener) {
        super(serviceName, jsonWebserviceParameters, wsListener);
    }

    @Override
    public String getWebserviceBaseUrl() {
        return ApplicationData.getJsonWebserviceBaseUrl();
    }

    @Override
    public String getDeviceType() {
        // Same device-type code that XmlWebserviceBase sends.
        return "3";
    }

    @Override
    public String getDeviceOs() {
        return "2";
    }

    @Override
    public String getAppIdentification() {
        return ApplicationData.getShortCode();
    }

    @Override
    public String getApplicationVersion() {
        return ApplicationData.getApplicationVersion();
    }
}
