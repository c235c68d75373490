/*
 * Posts an encoded data value to the incrementviewcount? endpoint through the shared POST base,
 * which also adds the version, token, terminal mode and API key. A new
 * IncrementViewCountJsonParser reads each reply. On success the string result goes to
 * incrementViewCountParsed, but only when the listener implements
 * IncrementViewCountWebserviceListener.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.ei.webservice.WebServiceListener;

public class IncrementViewCountWebservice extends GsocPostWebserviceBase<IncrementViewCountJsonParser> {

    public IncrementViewCountWebservice(String encData, @NonNull JsonWebserviceParameters wsParameters, IncrementViewCountWebserviceListener wsListener) {
        // The trailing question mark is part of the relative path as passed to the base.
        super("incrementviewcount?", wsParameters, wsListener);
        addParameter("encdata", encData);
    }

    @Override
    public IncrementViewCountJsonParser getParser() {
        return new IncrementViewCountJsonParser();
    }

    @Override
    public void handleParserSuccess(IncrementViewCountJsonParser parser) {
        if (parser != null) {
            WebServiceListener listener = getWsListener();
            if (listener != null && listener instanceof IncrementViewCountWebserviceListener) {
                ((IncrementViewCountWebserviceListener) listener).incrementViewCountParsed(parser.getWebServiceResponse().getResult());
            }
        }
    }
}
