/*
 * Sends the keyword block layout request, passing the caller's block settings as the "blocks"
 * parameter. A new parser is built for each response. When parsing succeeds, the parsed result
 * list is handed to the registered listener.
 */
package com.e_i.presse.webservice.editorial.layout;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public class KeywordBlockLayoutWebservice extends JsonWebserviceBase<KeywordBlockLayoutJsonParser> {

    public KeywordBlockLayoutWebservice(String blockSettings, @NonNull JsonWebserviceParameters parameters, KeywordBlockLayoutWebserviceListener listener) {
        super("grdc/updatemesactus?", parameters, listener);
        addParameter("blocks", blockSettings);
    }

    @Override
    public KeywordBlockLayoutJsonParser getParser() {
        return new KeywordBlockLayoutJsonParser();
    }

    @Override
    public void handleParserSuccess(KeywordBlockLayoutJsonParser parser) {
        if(parser != null) {
            WebServiceListener listener = getWsListener();
            // Only a listener that implements KeywordBlockLayoutWebserviceListener is notified.
            // The result goes through a raw List cast, so its element type is not checked here.
            if(listener != null && listener instanceof KeywordBlockLayoutWebserviceListener)
                ((KeywordBlockLayoutWebserviceListener)listener).keywordBlockLayoutParsed((List) parser.getWebServiceResponse().getResult());
        }
    }
}
