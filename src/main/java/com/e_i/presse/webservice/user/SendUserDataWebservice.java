/*
 * Posts a full user profile form to the submitform endpoint, covering account, location, consent
 * and personal fields. It forwards the string result of SendUserDataParser to a
 * SendUserDataWebserviceListener. One constructor serves every use of the form, so every field
 * must be supplied on each call.
 */
package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

/**
 * WebService to sign up
 * or to modify the current user data
 * or to re-send the sign up email confirmation
 */
public class SendUserDataWebservice extends JsonWebserviceBase<SendUserDataParser> {

    /**
     * Argument order differs from the order of the request: password comes second here but is
     * added last. Several String arguments also sit side by side, so swapping two of them still
     * compiles.
     */
    public SendUserDataWebservice(String email, String password,
                                  int country, String zipCode, String townName, String townKey,
                                  boolean hasValidatedCGU, boolean hasAuthorizedWebsiteEmailing, boolean hasAuthorizedPartnersEmailing,
                                  String userName, int userTitle, String userLastName, String userFirstname, String birthday,
                                  String phoneNumber, String address,
                                  @NonNull JsonWebserviceParameters params,
                                  SendUserDataWebserviceListener listener) {
        super("gprf/submitform?", params, listener);

        // account informations
        addParameter("email", email);
        // country is an int, so it goes through the int addParameter overload rather than as text.
        addParameter("country", country);

        // other informations
        addParameter("zipcode", zipCode);
        addParameter("townName", townName);
        addParameter("townKey", townKey);

        // cgu and emailing informations
        addParameter("hasValidatedCGU", hasValidatedCGU);
        addParameter("hasAuthorizedWebsiteEmailing", hasAuthorizedWebsiteEmailing);
        addParameter("hasAuthorizedPartnersEmailing", hasAuthorizedPartnersEmailing);

        // user informations
        addParameter("username", userName);
        // Parameter keys do not always match argument names: userName is sent as username,
        // userTitle as title, and zipCode above as zipcode.
        addParameter("title", userTitle);
        addParameter("lastName", userLastName);
        addParameter("firstName", userFirstname);
        addParameter("birthday", birthday);
        addParameter("phoneNumber", phoneNumber);
        addParameter("address", address);

        addParameter("password", password);
    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public SendUserDataParser getParser() {
        return new SendUserDataParser();
    }

    @Override
    public void handleParserSuccess(SendUserDataParser parser) {
        if(parser != null) {
            WebServiceListener wsl = getWsListener();
            if (wsl != null && wsl instanceof SendUserDataWebserviceListener) {
                SendUserDataWebserviceListener ctwsl = (SendUserDataWebserviceListener) wsl;
                // The string is forwarded unchanged, and the listener decides whether it signals
                // success or an error key.
                String result = parser.getWebServiceResponse().getResult();
                ctwsl.submitFormParsed(result);
            }
        }
    }

}
