package com.e_i.presse.webservice.checkversion;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

/**
 * This class allows you to create a service which retrieves the ApplicationVersionState of the application.
 */
public class CheckVersionWebservice extends JsonWebserviceBase<CheckVersionJsonParser> {

    /**
     * Constructor.
     *
     * @param appversion               the current version of the application
     * @param osversion                the current version of the OS
     * @param jsonWebserviceParameters the common parameters for JSON-based webservices, as defined
     *                                 in a {@link JsonWebserviceParameters} instance
     * @param wsListener               the listener which will receive the version state
     */
    public CheckVersionWebservice(String appversion, String osversion, @NonNull JsonWebserviceParameters jsonWebserviceParameters, CheckVersionWebserviceListener wsListener) {
        // The trailing "?" lets appversion and osversion follow as query parameters.
        super("gmob/checkversion?", jsonWebserviceParameters, wsListener);

        // Parameters are added in this order after the common ones from jsonWebserviceParameters.
        addParameter("appversion", appversion);
        addParameter("osversion", osversion);
    }

    @Override
    public CheckVersionJsonParser getParser() {
        return new CheckVersionJsonParser();
    }

    @Override
    public void handleParserSuccess(CheckVersionJsonParser parser) {
        // A null parser means no result, and the listener is not notified.
        if (parser != null) {
            WebServiceListener wsListener = getWsListener();

            // Only a CheckVersionWebserviceListener receives the result; other listener types are
            // ignored.
            if (wsListener != null && wsListener instanceof CheckVersionWebserviceListener) {
                ((CheckVersionWebserviceListener) wsListener).checkVersionParsed(parser.getWebServiceResponse().getResult());
            }
        }
    }
}
