/*
 * Sends an account-creation request as a POST to the relative URL, with the user's title, names,
 * email, password and consent flags as parameters. The reply is decoded by a new
 * CreateAccountJsonParser. On success the DTO's user and restore flag are passed to a
 * CreateAccountWebServiceListener.
 */
package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

public class CreateAccountWebService extends JsonWebserviceBase<CreateAccountJsonParser> {

    private static final String RELATIVE_URL = "gprf/createaccount?";

    /**
     * The constructor accepts any WebServiceListener, but only one that also implements
     * CreateAccountWebServiceListener is told of success; title is passed as an int.
     */
    public CreateAccountWebService(int title, String lastName, String firstName, String email,
                                   String password,boolean hasValidatedCGU, boolean hasAuthorizedWebsiteEmailing,
                                   boolean hasAuthorizedPartnersEmailing,
                                   @NonNull JsonWebserviceParameters parameters, WebServiceListener wsListener) {
        super(RELATIVE_URL, parameters, wsListener);
        addParameter("title", title);
        addParameter("lastName", lastName);
        addParameter("firstName", firstName);
        addParameter("email", email);
        addParameter("password", password);
        addParameter("hasValidatedCGU", hasValidatedCGU);
        addParameter("hasAuthorizedWebsiteEmailing", hasAuthorizedWebsiteEmailing);
        addParameter("hasAuthorizedPartnersEmailing", hasAuthorizedPartnersEmailing);
    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public CreateAccountJsonParser getParser() {
        return new CreateAccountJsonParser();
    }

    @Override
    public void handleParserSuccess(CreateAccountJsonParser ws) {
        if (ws != null) {
            WebServiceListener wsListener = getWsListener();

            // Listeners of any other type are skipped silently on success.
            if (wsListener != null && wsListener instanceof CreateAccountWebServiceListener) {
                CreateAccountWebServiceListener listener = (CreateAccountWebServiceListener) wsListener;
                CreateAccountDto res = ws.getWebServiceResponse().getResult();
                // The DTO is unpacked so the listener receives the User and the flag directly.
                listener.accountCreationParsed(res.user, res.shouldRestoreInAppPurchase);
            }
        }
    }
}
