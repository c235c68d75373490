/*
 * POSTs a list of content keys to "grdc/listbykeys" and parses the reply with ContentsJsonParser.
 * The resulting contents go to the listener only when it implements
 * ReadLaterListWebServiceListener.
 */
package com.e_i.presse.webservice.readlater;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.e_i.presse.webservice.editorial.contentlist.ContentsJsonParser;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public class ReadLaterListWebService extends JsonWebserviceBase<ContentsJsonParser> {
    public ReadLaterListWebService(List<String> keys, @NonNull JsonWebserviceParameters webserviceParameters,
            WebServiceListener wsListener) {
        super("grdc/listbykeys", webserviceParameters, wsListener);
        // The keys are sent as one JSON array string, so the list a, b becomes ["a","b"]. A null
        // list makes the parameter value null.
        this.addParameter("keys", ReadLaterParserUtils.getListString(keys));
    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        // Overridden to POST, so the key list travels in the request body, not the URL.
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public ContentsJsonParser getParser() {
        return new ContentsJsonParser();
    }

    @Override
    public void handleParserSuccess(ContentsJsonParser parser) {
        if (parser != null) {
            WebServiceListener listener = getWsListener();
            // Listeners that don't implement ReadLaterListWebServiceListener are skipped without a
            // callback.
            if (listener != null && listener instanceof ReadLaterListWebServiceListener) {
                ((ReadLaterListWebServiceListener) listener).readLaterListParsed(parser.getContents());
            }
        }
    }
}
