/*
 * Request on the gbel/getproduct path. Each reply is parsed by a new
 * InAppProductInformationJsonParser, and on success the parsed product information is passed to
 * the listener.
 */
package com.e_i.presse.webservice.purchase;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class InAppProductInformationWebService extends JsonWebserviceBase<InAppProductInformationJsonParser> {

    /**
     * Takes any WebServiceListener, but the result is delivered only to one that also implements
     * InAppProductInformationWebServiceListener.
     */
    public InAppProductInformationWebService(@NonNull JsonWebserviceParameters parameters, WebServiceListener wsListener) {
        super("gbel/getproduct", parameters, wsListener);
    }

    @Override
    public InAppProductInformationJsonParser getParser() {
        return new InAppProductInformationJsonParser();
    }

    @Override
    public void handleParserSuccess(InAppProductInformationJsonParser jsonParser) {
        if (jsonParser != null) {
            WebServiceListener wsListener = getWsListener();
            if (wsListener != null && wsListener instanceof InAppProductInformationWebServiceListener) {
                ((InAppProductInformationWebServiceListener) wsListener).purchaseInformationParsed(jsonParser.getWebServiceResponse().getResult());
            }
        }
    }
}
