/*
 * Requests the block-list service with the given blocks, event flags and homepage key, parses the
 * answer with a new ContentsByBlockJsonParser and hands the result fields to a
 * ContentsByBlockWebserviceListener.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class ContentsByBlockWebservice extends JsonWebserviceBase<ContentsByBlockJsonParser> {

    public ContentsByBlockWebservice(String blocks, boolean isEvent, boolean includeEvent, String homepageKey,
                                     @NonNull JsonWebserviceParameters parameters, ContentsByBlockWebserviceListener wsListener) {
        super("grdc/listbyblocks", parameters, wsListener);

        addParameter("blocks", blocks);
        addParameter("withEvent", isEvent);
        addParameter("includeEvent", includeEvent);
        addParameter("homepageKey", homepageKey);
    }

    @Override
    public ContentsByBlockJsonParser getParser() {
        // A fresh parser per request, though the Gson it returns is the static instance shared by
        // every ContentsByBlockJsonParser.
        return new ContentsByBlockJsonParser();
    }

    @Override
    public void handleParserSuccess(ContentsByBlockJsonParser parser) {
        if (parser != null) {
            WebServiceListener wsListener = getWsListener();
            // The instanceof test already excludes null; a listener of another type is skipped and
            // receives nothing.
            if (wsListener != null && wsListener instanceof ContentsByBlockWebserviceListener) {
                ((ContentsByBlockWebserviceListener) wsListener).contentsByBlockParsed(parser.getWebServiceResponse().getResult().blocks,
                        parser.getWebServiceResponse().getResult().event,
                        parser.getWebServiceResponse().getResult().dimensions,
                        parser.getWebServiceResponse().getResult().dfp);
            }
        }
    }
}
