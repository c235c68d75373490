package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

/**
 * Calls the "gmob/redac/usercapabilities" endpoint and passes the parsed result to a
 * UserCapabilitiesWebServiceListener.
 */
public class UserCapabilitiesWebservice extends JsonWebserviceBase<UserCapabilitiesJsonParser> {

    /**
     * Constructeur de la classe par défaut.
     * @param webserviceParameters Les paramètres de requêtes JSON OBLIGATOIRES.
     * @param userCapabilitiesWebServiceListener Le listener permettant d'obtenir le résultat de la requête
     */
    public UserCapabilitiesWebservice(@NonNull JsonWebserviceParameters webserviceParameters,
                                      UserCapabilitiesWebServiceListener userCapabilitiesWebServiceListener) {
        super("gmob/redac/usercapabilities", webserviceParameters, userCapabilitiesWebServiceListener);
    }

    @Override
    public UserCapabilitiesJsonParser getParser() {
        // A new parser is returned on each call, so no parse state is carried over from one
        // request to the next.
        return new UserCapabilitiesJsonParser();
    }

    /**
     * Gestion du retour en succès du parser.
     * @param parser le parser contenant la réponse
     */
    @Override
    public void handleParserSuccess(UserCapabilitiesJsonParser parser) {
        // A null parser, or a listener that is missing or not a
        // UserCapabilitiesWebServiceListener, is skipped without any callback, so the caller gets
        // no result in those cases.
        if (parser != null) {
            WebServiceListener listener = this.getWsListener();
            if (listener != null && listener instanceof UserCapabilitiesWebServiceListener) {
                UserCapabilitiesWebServiceListener userCapabilitiesWebServiceListener = (UserCapabilitiesWebServiceListener) listener;
                // This assumes getWebServiceResponse() is non-null once parsing has succeeded;
                // nothing here checks for it.
                userCapabilitiesWebServiceListener.userCapabilitiesParsed( parser.getWebServiceResponse().getResult());
            }
        }
    }

}
