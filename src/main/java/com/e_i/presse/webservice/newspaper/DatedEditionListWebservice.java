/*
 * Requests the product list for one kiosk and date, then hands the parsed KioskProducts to a
 * DatedEditionListWebserviceListener. The parser comes from DatedEditionListJsonParser, so the
 * result passes through DatedEditionListDeserializer.
 */
package com.e_i.presse.webservice.newspaper;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class DatedEditionListWebservice extends JsonWebserviceBase<DatedEditionListJsonParser> {
    private final static String WEBSERVICE_RELATIVE_PATH = "gjnu/listproducts2";

    public DatedEditionListWebservice(String kioskCode, String dateString, @NonNull JsonWebserviceParameters params,
                                             DatedEditionListWebserviceListener listener) {
        super(WEBSERVICE_RELATIVE_PATH, params, listener);
        // The kiosk code is sent as "codeproduct" and the date string as "codedigitaledition".
        addParameter("codeproduct", kioskCode);
        addParameter("codedigitaledition", dateString);
    }

    @Override
    public DatedEditionListJsonParser getParser() {
        return new DatedEditionListJsonParser();
    }

    @Override
    public void handleParserSuccess(DatedEditionListJsonParser parser) {
        // The result reaches only listeners implementing DatedEditionListWebserviceListener; any
        // other listener gets no callback. The result may be null when the reply body is not a
        // JSON object.
        if(parser != null){
            WebServiceListener listener = getWsListener();
            if(listener != null && listener instanceof DatedEditionListWebserviceListener){
                KioskProducts result = parser.getWebServiceResponse().getResult();
                ((DatedEditionListWebserviceListener) listener).listProductParsed( result);
            }
        }
    }


}
