/*
 * Sends the end-of-download trace request for a download key and ignores what comes back. The
 * constructor adds the key as the "download" parameter.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.webservice.XmlWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class EndDownloadTraceWebservice extends XmlWebserviceBase<DownloadTraceParser> {

    public EndDownloadTraceWebservice(String key, WebServiceListener listener) {
        super("Code_WS=WS_GJNU_Package", listener);
        addParameter("download", key);
    }

    @Override
    public DownloadTraceParser getParser() {
        return new DownloadTraceParser();
    }

    @Override
    public void handleParserSuccess(DownloadTraceParser parser) {
        // nothing to do
    }
}
