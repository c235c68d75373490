/*
 * Requests the HTML layout templates from the relative URI, parses the reply with a new
 * TemplateHtmlJsonParser, and hands the resulting TemplateList to a
 * TemplateHtmlWebServiceListener.
 */
package com.e_i.presse.webservice.template;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class TemplateHtmlWebService extends JsonWebserviceBase<TemplateHtmlJsonParser> {

    /**
     * Relative URI of the web service.
     */
    private final static String  RELATIVE_URI = "grdc/layouts?";

    public TemplateHtmlWebService(@NonNull JsonWebserviceParameters parameters, TemplateHtmlWebServiceListener wsListener) {
        super(RELATIVE_URI, parameters, wsListener);
    }

    @Override
    public TemplateHtmlJsonParser getParser() {
        // A new parser for each request; the Gson inside it is still shared through the parser's
        // static field.
        return new TemplateHtmlJsonParser();
    }

    @Override
    public void handleParserSuccess(TemplateHtmlJsonParser ws) {
        if(ws != null){
            WebServiceListener wsListener = getWsListener();

            // The listener is held as a plain WebServiceListener, so it is checked and cast back;
            // a listener of any other type receives nothing on success.
            if (wsListener != null && wsListener instanceof TemplateHtmlWebServiceListener){
                TemplateHtmlWebServiceListener listener = (TemplateHtmlWebServiceListener)wsListener;
                listener.hasParsedTemplate(ws.getWebServiceResponse().getResult());
            }
        }
    }

}
