/*
 * Per-page download callbacks, keyed by dated edition key and page number.
 */
package com.e_i.presse.webservice.newspaper;

import com.ei.webservice.WebServiceListener;

public interface DownloadPdfPageWebserviceListener extends WebServiceListener {

    public void downloadStarted(String datedEditionKey, int pageNumber, long totalBytes);
    /**
     * Progress is reported in raw bytes here, not as a percentage.
     */
    public void downloadUpdated(String datedEditionKey, int pageNumber, long bytesDownloaded, long totalBytes);
    public void downloadEnded(String datedEditionKey, int pageNumber);

}
