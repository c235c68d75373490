/*
 * Requests the PDF detail of one dated edition by key, starting at "0", and passes the
 * EditionPdfFormatParser result to an EditionPdfDetailWebserviceListener. A listener of any other
 * type gets no callback.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.webservice.XmlWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class EditionPdfDetailWebservice extends XmlWebserviceBase<EditionPdfFormatParser> {


    public EditionPdfDetailWebservice(String datedEditionKey, EditionPdfDetailWebserviceListener listener) {
        super("Code_WS=WS_GJNU_Package", listener);
        addParameter("key", datedEditionKey);
        addParameter("start", "0");
    }

    @Override
    public EditionPdfFormatParser getParser() {
        return new EditionPdfFormatParser();
    }

    @Override
    public void handleParserSuccess(EditionPdfFormatParser parser) {
        if(parser != null){
            WebServiceListener listener = getWsListener();
            if(listener != null && listener instanceof EditionPdfDetailWebserviceListener){
                ((EditionPdfDetailWebserviceListener) listener).editionDetailParsed(parser.getResult());
            }
        }
    }
}
