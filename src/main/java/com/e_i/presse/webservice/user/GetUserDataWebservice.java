/*
 * Fetches the user's form data from the getform endpoint without adding any parameters of its own.
 * Once the parser succeeds, it passes the parsed UserDataDto to the listener.
 */
package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class GetUserDataWebservice extends JsonWebserviceBase<GetUserDataParser> {

    public GetUserDataWebservice(@NonNull JsonWebserviceParameters params, GetUserDataWebserviceListener wsListener) {
        super("gprf/getform?", params, wsListener);
    }

    @Override
    public GetUserDataParser getParser() {
        return new GetUserDataParser();
    }

    @Override
    public void handleParserSuccess(GetUserDataParser parser) {
        if(parser != null) {
            WebServiceListener wsl = getWsListener();
            // This check also filters out a null listener, in which case the result is parsed but
            // never delivered.
            if (wsl != null && wsl instanceof GetUserDataWebserviceListener) {
                GetUserDataWebserviceListener guwsl = (GetUserDataWebserviceListener) wsl;
                UserDataDto result = parser.getWebServiceResponse().getResult();
                guwsl.getFormParsed(result);
            }
        }
    }

}
