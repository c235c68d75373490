/*
 * Issues the election configuration request with no parameters of its own. Each response is parsed
 * by a new ElectionConfigurationParser, and the resulting configuration is forwarded to the
 * listener.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

/**
 * Webservice gpol/configuration
 */
public class ElectionConfigurationWebservice extends JsonWebserviceBase<ElectionConfigurationParser> {

    public ElectionConfigurationWebservice(JsonWebserviceParameters parameters, ElectionConfigurationWebserviceListener listener){
        super("gpol/configuration", parameters, listener);
    }

    @Override
    public ElectionConfigurationParser getParser() {
        return new ElectionConfigurationParser();
    }

    @Override
    public void handleParserSuccess(ElectionConfigurationParser parser) {
        if(parser != null) {
            WebServiceListener listener = getWsListener();
            // Only a listener that implements ElectionConfigurationWebserviceListener is notified.
            // The configuration it receives can be null when the deserializer rejected the
            // payload.
            if(listener != null && listener instanceof ElectionConfigurationWebserviceListener)
                ((ElectionConfigurationWebserviceListener)listener).electionConfigurationParsed(parser.getWebServiceResponse().getResult());
        }
    }
}
