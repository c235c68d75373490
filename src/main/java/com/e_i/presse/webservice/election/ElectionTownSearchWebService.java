/*
 * Sends the sub-town search request, with the newspaper key as the "id" parameter and the search
 * text as the "search" parameter. Each response is parsed by a new ElectionTownSearchParser, and
 * the parsed town list is passed on to the listener.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

import java.util.List;

/**
 * Webservice gpol/subscriptionsearch
 */
public class ElectionTownSearchWebService extends JsonWebserviceBase<ElectionTownSearchParser> {

    public ElectionTownSearchWebService(String newspaperKey, String search, JsonWebserviceParameters parameters, ElectionTownSearchWebserviceListener listener){
        super("gpol/subscriptionsearch?", parameters, listener);
        addParameter("id", newspaperKey);
        addParameter("search", search);
    }

    @Override
    public ElectionTownSearchParser getParser() {
        return new ElectionTownSearchParser();
    }

    @Override
    public void handleParserSuccess(ElectionTownSearchParser parser) {
        if(parser != null) {
            WebServiceListener listener = getWsListener();
            // Only a listener that implements ElectionTownSearchWebserviceListener is notified.
            // The result goes through a raw List cast, so its element type is not checked here.
            if(listener != null && listener instanceof ElectionTownSearchWebserviceListener)
                ((ElectionTownSearchWebserviceListener)listener).townListParsed((List) parser.getWebServiceResponse().getResult());
        }
    }
}
