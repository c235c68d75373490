package com.e_i.presse.webservice.checkresource;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

/**
 * This class is the service which checks a resource.
 */
public class CheckResourceWebService extends JsonWebserviceBase<CheckResourceJsonParser> {

    /**
     * Constructor.
     *
     * @param resource               the resource to check
     * @param jsonWebserviceParameters the common parameters for JSON-based webservices, as defined
     *                                 in a {@link JsonWebserviceParameters} instance
     * @param wsListener             the listener which will receive the result of the check
     */
    public CheckResourceWebService(String resource, @NonNull JsonWebserviceParameters jsonWebserviceParameters, CheckResourceWebServiceListener wsListener) {
        // The service name ends with "?" so the added parameters follow as the query string.
        super("gprf/checkresource?", jsonWebserviceParameters, wsListener);

        // A null resource is passed as is to addParameter.
        addParameter("resource", resource);
    }

    @Override
    public CheckResourceJsonParser getParser() {
        return new CheckResourceJsonParser();
    }

    @Override
    public void handleParserSuccess(CheckResourceJsonParser parser) {
        // A null parser means nothing to report, and the listener is not called.
        if (parser != null) {
            WebServiceListener wsListener = getWsListener();

            // Listeners of another type are silently skipped. The result Boolean may be null if
            // the response carries none.
            if (wsListener != null && wsListener instanceof CheckResourceWebServiceListener) {
                ((CheckResourceWebServiceListener) wsListener).checkResourceParsed(parser.getWebServiceResponse().getResult());
            }
        }
    }
}
