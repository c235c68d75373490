/*
 * Requests the communes endpoint with the configured department filter, parses the reply with a
 * fresh LocationMenuParser, and hands the resulting CityWithAreaDto to a
 * LocationMenuWebserviceListener.
 */
package com.e_i.presse.webservice.location;

import androidx.annotation.NonNull;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class LocationMenuWebservice extends JsonWebserviceBase<LocationMenuParser> {

    public LocationMenuWebservice(@NonNull JsonWebserviceParameters parameters,LocationMenuWebserviceListener listener) {
        super("grdc/communes?",parameters,listener);
        // The filter is read once, at construction, so a later change to it only affects
        // webservices built afterwards.
        addParameter("departments", ApplicationData.getCityFilter());

    }

    @Override
    public LocationMenuParser getParser() {
        return new LocationMenuParser();
    }

    @Override
    public void handleParserSuccess(LocationMenuParser parser) {
        if (parser != null){
            WebServiceListener webServiceListener = getWsListener();
            // Only a listener of the location type is notified; other listener types are ignored
            // here.
            if (webServiceListener != null && webServiceListener instanceof LocationMenuWebserviceListener){
                ((LocationMenuWebserviceListener) webServiceListener).locationsMenuParsed(parser.getWebServiceResponse().getResult());
            }

        }
    }
}
