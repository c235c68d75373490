/*
 * Sends the local read-later entries to "grdc/bookmarkedcontents" as a POST and parses the
 * server's list with ReadLaterSynchronizationParser. The parsed list is passed to the listener
 * when it implements ReadLaterSynchronizationWebServiceListener.
 */
package com.e_i.presse.webservice.readlater;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public class ReadLaterSynchronizationWebService extends JsonWebserviceBase<ReadLaterSynchronizationParser> {

    public ReadLaterSynchronizationWebService(List<ReadLaterContent> contents, @NonNull JsonWebserviceParameters webserviceParameters,
            WebServiceListener wsListener) {
        super("grdc/bookmarkedcontents", webserviceParameters, wsListener);

        // The entries are serialized with SYNCHRONIZE_GSON into a JSON array of key/date/action
        // objects. A null list sends a null parameter value.
        this.addParameter("bookmarkedContents", ReadLaterParserUtils.getSynchronizeString(contents));
    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        // POST keeps the possibly long serialized list in the request body.
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public ReadLaterSynchronizationParser getParser() {
        return new ReadLaterSynchronizationParser();
    }

    @Override
    public void handleParserSuccess(ReadLaterSynchronizationParser parser) {
        if (parser != null) {
            WebServiceListener listener = getWsListener();
            // Listeners of any other type get no callback. The result passed on can contain null
            // entries for non-object array items.
            if (listener != null && listener instanceof ReadLaterSynchronizationWebServiceListener) {
                ((ReadLaterSynchronizationWebServiceListener) listener).ReadLaterSynchronizationParsed(parser.getWebServiceResponse().getResult());
            }
        }
    }
}
