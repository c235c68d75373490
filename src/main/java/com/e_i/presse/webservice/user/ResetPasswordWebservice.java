/*
 * Posts an email address to the resetpassword endpoint and forwards the string result of
 * ResetPasswordParser to a ResetPasswordWebserviceListener.
 */
package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

/**
 * Webservice used to reset the password for the designating email
 */
public class ResetPasswordWebservice extends JsonWebserviceBase<ResetPasswordParser> {

    /**
     * Takes a plain WebServiceListener, so a caller can pass one that never gets the reset
     * callback unless it also implements ResetPasswordWebserviceListener.
     */
    public ResetPasswordWebservice(String email,
                                   @NonNull JsonWebserviceParameters params,
                                   WebServiceListener listener) {
        super("gprf/resetpassword?", params, listener);
        // The email is the only request parameter, and it is sent as given, with no format check.
        addParameter("email",email);

    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public ResetPasswordParser getParser() {
        return new ResetPasswordParser();
    }

    @Override
    public void handleParserSuccess(ResetPasswordParser parser) {
        if(parser != null) {
            WebServiceListener wsl = getWsListener();
            if (wsl != null && wsl instanceof ResetPasswordWebserviceListener) {
                ResetPasswordWebserviceListener resetPasswordWebserviceListener = (ResetPasswordWebserviceListener) wsl;
                // The result is passed on unchanged, leaving the listener to tell success from an
                // error key.
                String errorKey = parser.getWebServiceResponse().getResult();
                resetPasswordWebserviceListener.resetPasswordParsed(errorKey);
            }
        }
    }
}
