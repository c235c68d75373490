/*
 * Gives the core XML webservice base class its environment values. The base URL, webservice
 * version and token come from ApplicationData, and the device type is a fixed code. Unlike the
 * JSON base, the app identification here is the webservice token, not the short code.
 */
package com.e_i.presse.webservice;

import com.e_i.presse.ApplicationData;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.xml.EIXmlParser;

public abstract class XmlWebserviceBase<T extends EIXmlParser> extends com.e_i.presse.core.webservice.XmlWebserviceBase<T> {

    public XmlWebserviceBase(String methodName, WebServiceListener wsListener) {
        super(methodName, wsListener);
    }

    @Override
    public String getWebserviceBaseUrl() {
        return ApplicationData.getXmlWebserviceBaseUrl();
    }

    @Override
    public String getWebserviceVersion() {
        return ApplicationData.getWebserviceVersion();
    }

    @Override
    public String getDeviceType() {
        return "3";
    }

    @Override
    public String getAppIdentification() {
        return ApplicationData.getWebserviceToken();
    }
}
