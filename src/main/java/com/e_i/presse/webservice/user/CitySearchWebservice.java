/*
 * Looks up towns for a postal code. The constructor adds the code as a request parameter,
 * parseResponse turns the reply into a Town list through CitySearchParser, and the list reaches a
 * CitySearchWebserviceListener. Delivery is posted to publishHandler when one is set, so the
 * listener runs on that handler's thread; otherwise it runs on the parsing thread.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.Town;
import com.ei.webservice.JsonWebService;
import com.ei.webservice.WebServiceListener;

import java.util.List;

import org.xml.sax.InputSource;

public class CitySearchWebservice extends JsonWebService {

    public static final String RELATIVE_URL = "/webservices/CDM.GLOC.Web/CDM.GLOC.Web.Services.CommuneSearchService.asmx/FindByPostalCode";

    public CitySearchWebservice(String postalCode, CitySearchWebserviceListener wsListener) {
        super(RELATIVE_URL, wsListener);

        addParameter("postalCode", postalCode);

    }

    @Override
    public String getBaseUrl() {
        return ApplicationData.getWebsiteWebserviceBaseUrl();
    }

    @Override
    public boolean parseResponse(InputSource is) {
        List<Town> towns = new CitySearchParser().parseResponse(this, is);
        // A null list means parsing failed and the parser has already notified the listener, so
        // only the false result remains to report.
        if (towns != null) {

            if (publishHandler != null) {
                publishHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        handleParserSuccess(towns);
                    }
                });

            } else
                handleParserSuccess(towns);

            return true;
        }
        return false;
    }

    private void handleParserSuccess(List<Town> towns) {

        WebServiceListener listener = getWsListener();
        // Listeners that do not implement CitySearchWebserviceListener get no success callback.
        if (listener != null && listener instanceof CitySearchWebserviceListener)
            ((CitySearchWebserviceListener)listener).townListParsed(towns);
    }

    /**
     * The search request is sent without authentication.
     */
    @Override
    public boolean needsAuthentication () {
        return false;
    }
}
