/*
 * Posts an oauth authorization code to the connect endpoint and, once ConnectJsonParser succeeds,
 * passes the parsed ConnectionDto fields to a ConnectWebserviceListener. Endpoint, method,
 * forceCGUValidation and callback match FacebookConnectWebService, and the type parameter is what
 * tells the two requests apart.
 */
package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

/**
 * WebService to authenticate the user remotely
 * the user authenticate with his Google account
 */
public class GoogleConnectWebService extends JsonWebserviceBase<ConnectJsonParser> {

    /**
     * The listener is typed as ConnectWebserviceListener here, so the instanceof check in
     * handleParserSuccess in practice only filters out null.
     */
    public GoogleConnectWebService(String authenticationCode, @NonNull JsonWebserviceParameters params, ConnectWebserviceListener wsListener) {
        super("gprf/oauthconnect?", params, wsListener);
        addParameter("code",authenticationCode);
        addParameter("type","GoogleMobile");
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
            if (wsl != null && wsl instanceof ConnectWebserviceListener) {
                ConnectWebserviceListener connectWebserviceListener = (ConnectWebserviceListener) wsl;
                ConnectionDto connectionDto = parser.getWebServiceResponse().getResult();
                // Arguments go by position, so user, hasValidatedCGU, shouldRestoreInAppPurchase
                // and isAnonymous must stay in the order connectParsed declares.
                connectWebserviceListener.connectParsed(connectionDto.user,connectionDto.hasValidatedCGU,connectionDto.shouldRestoreInAppPurchase,connectionDto.isAnonymous);
            }
        }
    }
}
