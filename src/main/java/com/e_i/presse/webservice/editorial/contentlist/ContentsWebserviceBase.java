/*
 * Common base for paged content-list requests. It adds the page, size and withEvent parameters,
 * parses with a new ContentsJsonParser and forwards the result fields to a
 * ContentsWebserviceListener. Subclasses only set the service path and their own filter
 * parameters.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public abstract class ContentsWebserviceBase extends JsonWebserviceBase<ContentsJsonParser> {

    public ContentsWebserviceBase(@NonNull String serviceName, int page, int size, boolean isEvent, @NonNull JsonWebserviceParameters parameters, final ContentsWebserviceListener wsListener) {

        super(serviceName, parameters, wsListener);

        addParameter("page", page);
        addParameter("size", size);
        addParameter("withEvent", isEvent);
    }

    @Override
    public ContentsJsonParser getParser() {
        return new ContentsJsonParser();
    }

    @Override
    public void handleParserSuccess(ContentsJsonParser parser) {
        if (parser != null) {
            WebServiceListener wsListener = getWsListener();
            // A null listener, or one that does not implement ContentsWebserviceListener, receives
            // nothing. numberOfItems is passed on as the server count.
            if (wsListener != null && wsListener instanceof ContentsWebserviceListener) {
                ContentsDto result = parser.getWebServiceResponse().getResult();
                ((ContentsWebserviceListener) wsListener).contentListParsed(result.contents, result.dimensions, result.numberOfItems, result.event, result.dfp);
            }
        }
    }
}
