/*
 * Sends an oauth authorization code to the connect endpoint by POST and, once ConnectJsonParser
 * succeeds, spreads the parsed ConnectionDto over the listener callback. It shares endpoint,
 * method, forceCGUValidation and callback with GoogleConnectWebService. It differs in its type
 * parameter and in accepting any WebServiceListener.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

/**
 * WebService to authenticate the user remotely
 * the user authenticate with his Facebook account
 */
public class FacebookConnectWebService extends JsonWebserviceBase<ConnectJsonParser> {

    public FacebookConnectWebService(String authenticationCode,
                                     JsonWebserviceParameters params,
                                     WebServiceListener listener) {
        super("gprf/oauthconnect?", params, listener);
        addParameter("code",authenticationCode);
        addParameter("type","FacebookMobile");
        // forceCGUValidation is always sent as true, so the code argument is the only value that
        // changes between calls.
        addParameter("forceCGUValidation", true);
    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public ConnectJsonParser getParser() {
        return new ConnectJsonParser();
    }

    @Override
    public void handleParserSuccess(ConnectJsonParser parser) {
        if(parser != null) {
            WebServiceListener wsl = getWsListener();
            // Because the constructor takes a plain WebServiceListener, a listener that is not a
            // ConnectWebserviceListener compiles but gets no callback here.
            if (wsl != null && wsl instanceof ConnectWebserviceListener) {
                ConnectWebserviceListener connectWebserviceListener = (ConnectWebserviceListener) wsl;
                ConnectionDto connectionDto = parser.getWebServiceResponse().getResult();
                // The four DTO fields are passed by position, so their order must match the
                // connectParsed signature.
                connectWebserviceListener.connectParsed(connectionDto.user,connectionDto.hasValidatedCGU,connectionDto.shouldRestoreInAppPurchase,connectionDto.isAnonymous);
            }
        }
    }
}
