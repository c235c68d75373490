/*
 * Request for the notification model list, built on JsonWebserviceBase with withPrimary set to
 * true. Each reply is read by a new NotificationModelListJsonParser, and on success the parsed
 * list goes to the listener.
 */
package com.e_i.presse.webservice.notificationmodel;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class NotificationModelListWebservice extends JsonWebserviceBase<NotificationModelListJsonParser> {

    public NotificationModelListWebservice(@NonNull JsonWebserviceParameters parameters, NotificationModelListWebserviceListener wsListener) {
        super("notificationmodels?", parameters, wsListener);
        // Set in the constructor, so every request made through this class carries the flag.
        addParameter("withPrimary", true);
    }

    @Override
    public NotificationModelListJsonParser getParser() {
        return new NotificationModelListJsonParser();
    }

    @Override
    public void handleParserSuccess(NotificationModelListJsonParser jsonParser) {
        if (jsonParser != null) {
            WebServiceListener wsListener = getWsListener();
            // The list is delivered only when the listener implements
            // NotificationModelListWebserviceListener; any other listener gets no callback here.
            if (wsListener != null && wsListener instanceof NotificationModelListWebserviceListener) {
                ((NotificationModelListWebserviceListener) wsListener).notificationModelParsed(jsonParser.getWebServiceResponse().getResult());
            }
        }
    }
}
