/*
 * Receives the string result of a start-download trace.
 */
package com.e_i.presse.webservice.newspaper;

import com.ei.webservice.WebServiceListener;

public interface StartDownloadTraceWebserviceListener extends WebServiceListener {
    void downloadTraceParsed(String result);
}
