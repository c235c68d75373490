/*
 * Sends a receipt to the gbel/receiptvalidation path as a POST and reports back through
 * ReceiptValidationWebserviceListener. Unlike InAppProductInformationWebService, it also overrides
 * handleParserFailure and passes the response's return code and message to the listener, so a
 * failed reply reaches the listener as well as a successful one.
 */
package com.e_i.presse.webservice.purchase;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

public class ReceiptValidationWebservice extends JsonWebserviceBase<ReceiptValidationJsonParser> {

    public ReceiptValidationWebservice(String receipt, @NonNull JsonWebserviceParameters parameters, ReceiptValidationWebserviceListener wsListener) {
        super("gbel/receiptvalidation?", parameters, wsListener);
        // The receipt string goes into the request unchanged, under the parameter name receipt.
        addParameter("receipt", receipt);
    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        // Overrides the method chosen by the base class, so this request is always sent as POST.
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public ReceiptValidationJsonParser getParser() {
        return new ReceiptValidationJsonParser();
    }

    @Override
    public void handleParserSuccess(ReceiptValidationJsonParser jsonParser) {
        if (jsonParser != null) {
            WebServiceListener wsListener = getWsListener();
            if (wsListener != null && wsListener instanceof ReceiptValidationWebserviceListener) {
                ((ReceiptValidationWebserviceListener) wsListener).receiptValidationParsed(jsonParser.getWebServiceResponse().getResult());
            }
        }
    }

    @Override
    public void handleParserFailure(ReceiptValidationJsonParser jsonParser) {
        // On failure a response object is still read from the parser, because the return code and
        // message come from it.
        if (jsonParser != null) {
            WebServiceListener wsListener = getWsListener();
            if (wsListener != null & wsListener instanceof ReceiptValidationWebserviceListener) {
                ((ReceiptValidationWebserviceListener) wsListener).receiptValidationFailed(jsonParser.getWebServiceResponse().getReturnCode(), jsonParser.getWebServiceResponse().getMessage());
            }
        }
    }
}
